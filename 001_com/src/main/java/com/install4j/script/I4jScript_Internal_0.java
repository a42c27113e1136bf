/*
 * Empty class in the script package that holds only a serial version field.
 */
package com.install4j.script;

public class I4jScript_Internal_0 {
    private static final long serialVersionUID = 1L;
    

}
