/*
 * Condition script for the uninstaller in console mode. It asks a yes/no question through the
 * console, using the ConfirmUninstall message with the application name filled in and yes as the
 * default, and returns the user's answer.
 */
package com.install4j.script;

public class I4jScript_Internal_10 extends com.install4j.runtime.installer.helper.Script {
    private static final long serialVersionUID = 1L;
    
    private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment environment, com.install4j.api.screens.Console console) throws Exception {
        return console.askYesNo(context.getMessage("ConfirmUninstall", context.getApplicationName()), Boolean.TRUE);
    }

    @Override
    protected Object evaluate(Object[] params) throws Exception {
        // The four parameters must arrive in the order context, component, environment, console; a
        // wrong type throws ClassCastException, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) params[0], (com.install4j.api.formcomponents.FormComponent) params[1], (com.install4j.api.formcomponents.FormEnvironment) params[2], (com.install4j.api.screens.Console) params[3]));
    }

}
