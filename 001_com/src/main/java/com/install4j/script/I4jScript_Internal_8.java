/*
 * Installer action condition that returns true unless the installer context reports unattended
 * mode.
 */
package com.install4j.script;

public class I4jScript_Internal_8 extends com.install4j.runtime.installer.helper.Script {
    private static final long serialVersionUID = 1L;
    

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception {
        return context.isUnattended() ? false : true;
    }

    @Override
    protected Object evaluate(Object[] params) throws Exception {
        // Reads params[0] and params[1] by position and passes the boolean to
        // PrimitiveWrapper.wrap to form the result.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) params[0], (com.install4j.api.actions.InstallAction) params[1]));
    }

}
