/*
 * Uninstaller form-component condition that returns true exactly when the uninstaller context is
 * not in console mode. Its signature mirrors the installer form-component scripts but takes an
 * UninstallerContext.
 */
package com.install4j.script;

public class I4jScript_Internal_9 extends com.install4j.runtime.installer.helper.Script {
    private static final long serialVersionUID = 1L;
    

    private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment environment, javax.swing.JTextArea textArea) throws Exception {
        return context.isConsole() ? false : true;
    }

    @Override
    protected Object evaluate(Object[] params) throws Exception {
        // All four parameters are cast by position even though only params[0] is read, so a short
        // or mistyped array throws.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) params[0], (com.install4j.api.formcomponents.FormComponent) params[1], (com.install4j.api.formcomponents.FormEnvironment) params[2], (javax.swing.JTextArea) params[3]));
    }

}
