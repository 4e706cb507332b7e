/*
 * Common parent of the view binding classes: passes the component, root and local field count
 * unchanged to ViewDataBinding.
 */
package com.fennolor.art.studio.i;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Base of the bindings: they bind no variables and observe no fields. */
public abstract class BindingBase extends ViewDataBinding {

    protected BindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells the data binding runtime that the variable id was not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
