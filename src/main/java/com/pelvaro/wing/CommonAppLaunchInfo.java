/*
 * Base launch result naming the launched resource; the command line starts as null and may be set
 * later.
 */
package com.pelvaro.wing;

public class CommonAppLaunchInfo {
    private String internalName;
    private String commandLine = null;

    public CommonAppLaunchInfo(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getCommandLine() {
        return commandLine;
    }

    public void setCommandLine(String commandLine) {
        this.commandLine = commandLine;
    }
}
