// Stand-in for Facebook Audience Network's Ad (5.8.0 is a Dalvik dex loaded at run time, which a JVM can't run).
package com.facebook.ads;

public interface Ad {
}
