/*
 * Installer action condition that returns true only when the variable sys.responseFile is null.
 */
package com.install4j.script;

public class I4jScript_Internal_5 extends com.install4j.runtime.installer.helper.Script {
    private static final long serialVersionUID = 1L;
    

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception {
        if(context.getVariable("sys.responseFile") == null) return true;
        return false;
    }

    @Override
    protected Object evaluate(Object[] params) throws Exception {
        // params[0] must be the InstallerContext and params[1] the action; the boolean result goes
        // to PrimitiveWrapper.wrap to become the Object result.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) params[0], (com.install4j.api.actions.InstallAction) params[1]));
    }

}
