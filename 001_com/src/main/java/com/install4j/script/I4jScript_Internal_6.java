/*
 * Installer form-component condition that returns true exactly when the installer context is not
 * in console mode, so the component is enabled or shown only in the GUI.
 */
package com.install4j.script;

public class I4jScript_Internal_6 extends com.install4j.runtime.installer.helper.Script {
    private static final long serialVersionUID = 1L;
    

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment environment, javax.swing.JTextArea textArea) throws Exception {
        return context.isConsole() ? false : true;
    }

    @Override
    protected Object evaluate(Object[] params) throws Exception {
        // The four parameters are cast by position; only params[0] is used, but all four must be
        // present and of the right types, or the cast or index throws.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) params[0], (com.install4j.api.formcomponents.FormComponent) params[1], (com.install4j.api.formcomponents.FormEnvironment) params[2], (javax.swing.JTextArea) params[3]));
    }

}
