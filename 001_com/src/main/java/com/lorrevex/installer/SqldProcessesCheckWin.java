/*
 * Detects and stops running sqldeveloper processes by starting tasklist.exe and taskkill.exe from
 * the system32 folder under the windir environment variable. Both query methods read tasklist's
 * output line by line, keep the lines that contain "sqldeveloper" in any letter case, and take the
 * process id from a fixed column range. One reports only whether such a line exists, and the other
 * collects Info records. terminateProcesses takes those ids; main runs the three steps in order:
 * check, list, then force-kill.
 */
package com.lorrevex.installer;

import com.install4j.api.windows.WinProcesses;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Finds and terminates running SQL Developer processes on Windows by way of tasklist and taskkill.
 */
public class SqldProcessesCheckWin extends WinProcesses
{
    public static boolean areInstalledLaunchersRunning() {
        boolean answer = false;
        Process process = null;
        try {
            // If windir is unset, the command path begins with "null", exec throws, and the method
            // returns false.
            process = Runtime.getRuntime().exec(System.getenv("windir") +"\\system32\\"+"tasklist.exe");
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = r.readLine()) != null)
            {
                if(line.toUpperCase().contains("sqldeveloper".toUpperCase())) {
                    // try to parse out the process id
                    try {
                        if(line.length()>34) {
                        }
                        @SuppressWarnings("unused")
						int id = Integer.parseInt(line.substring(25, 34).trim());
                        answer = true;
                    } catch (Exception e) {
                    }
                }
            }
            r.close();
            // The output is read to the end before waitFor, so the child process cannot stall on a
            // full output pipe.
            process.waitFor();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }

        return(answer);
    }
    public static Info[] getRunningProcesses() {
        ArrayList<Info> processes = new ArrayList<Info>();
        try {
            Process process = Runtime.getRuntime().exec(System.getenv("windir") + "\\system32\\"+"tasklist.exe");
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = r.readLine()) != null)
            {
                if(line.toUpperCase().contains("sqldeveloper".toUpperCase())) {
                    // try to parse out the process id
                    // and insert it in our answer array
                    try {
                        if(line.length()>34) {
                        }
                        int id = Integer.parseInt(line.substring(25, 34).trim());
                        // Every matching process gets the same fixed display name, whatever its
                        // actual image name.
                        processes.add(new Info(id, "SQL*Developer"));
                    } catch (Exception e) {
                    }
                }
            }
            r.close();
            process.waitFor();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
        // Returns an empty array when nothing matches or when tasklist cannot be started.
        return(processes.toArray(new Info[processes.size()]));
    }
    
    /**
     * Starts one taskkill per id without waiting for it to finish; answer becomes false only when
     * launching a command throws, not when taskkill itself fails.
     */
    public static boolean terminateProcesses(int[] processIds, boolean force, int timeout) {
        boolean answer = true;

        for(int pid : processIds) {
            try {
                if(force) {
                    Runtime.getRuntime().exec(System.getenv("windir") + "\\system32\\"+"taskkill.exe /F /PID "+pid);
                } else {
                    Runtime.getRuntime().exec(System.getenv("windir") + "\\system32\\"+"taskkill.exe /F /PID "+pid);
                }
            } catch (Exception e) {
                answer = false;
            }
        }
        return(answer);
    }

    /**
     * Prints whether matching processes exist, then gathers their ids in order and passes them all
     * to terminateProcesses with force set.
     */
    public static void main( String[] args )
    {
        
        try {
            SqldProcessesCheckWin finder = new SqldProcessesCheckWin();
            System.out.println("Has Running ["+(areInstalledLaunchersRunning()?"YES":"NO")+"]");
                Info[] prlist = finder.getRunningProcesses();
                int[]  plist = new int[prlist.length];
                int xx = 0;
                for(Info process : prlist) {
                    plist[xx++] = process.getProcessId();
                }
                finder.terminateProcesses(plist, true, 0);
                    
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }

    }
}
