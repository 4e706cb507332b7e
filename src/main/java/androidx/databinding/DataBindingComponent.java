package androidx.databinding;

/**
 * The data binding compiler writes this interface into each app that uses bindings; the app
 * declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
