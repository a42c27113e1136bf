/*
 * Installer action that wires a JDBC driver jar into IDE preference files and stores the license
 * data for the user. init reads the install and home directories from the context. install reads
 * the license variables, finds the driver jar in the install directory, and rewrites each matching
 * product-preferences.xml so that its TPDRIVER list points at that jar. It then writes a Base64
 * credentials file under the .lorrevex folder in the user's home. Each edited file keeps a .tuorig
 * backup, which later runs use as their source. Progress and errors are appended to tuinst.log in
 * the JVM's home directory.
 */
package com.lorrevex.installer;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedList;
import java.util.UUID;

public class SetupSqlDeveloper implements InstallAction
{
    
    /**
     * findfiles compares names to this value ignoring case, so a file named
     * Product-Preferences.xml also matches.
     */
    private static final String sqldPrefsFileName = "product-preferences.xml";
    
    /**
     * Both fields start empty and are filled either by init or by the four-argument constructor;
     * every path the action builds starts from them.
     */
    private String installDir = "";
    private String userHome   = "";
    
    /**
     * Joined with a random identifier into the credentials file; a null value is written as the
     * text "null" by string concatenation.
     */
    private String tuUsername = "";
    private String tuLicense  = "";
    /**
     * Ends up as an absolute path; on Windows it is turned into a path relative to each preference
     * file, and on macOS it is written as is.
     */
    private String installJar = "";
    
    public SetupSqlDeveloper() {
    }
    
    /**
     * Lets the action run outside an installer, as main does, by supplying the values init and
     * install would otherwise take from the context.
     */
    public SetupSqlDeveloper(String user, String license, String installDir, String userHome) {
        this.installDir = installDir;
        this.userHome = userHome;
        tuUsername = user;
        tuLicense  = license;
        // listFiles returns null when installDir is missing or not a directory, and the loop then
        // throws NullPointerException out of the constructor.
        File[] files = new File(installDir).listFiles();
        // find the JAR file
        for(File nf : files) {
            // Takes the first jar whose path contains LorreVexJdbc; listing order is not defined, so
            // with several matches the choice is arbitrary.
            if(nf.getAbsolutePath().endsWith(".jar") && nf.getAbsolutePath().contains("LorreVexJdbc")) {
                installJar = nf.getAbsolutePath();
                break;
            }
        }
        // When no jar matched, installJar is still empty, and new File("") resolves to the current
        // working directory, so that directory becomes the path.
        installJar = new File(installJar).getAbsolutePath();
    }
    
    /**
     * Does the same work as install but uses the fields set by the constructor instead of reading
     * installer variables.
     */
    public boolean testinstall() throws UserCanceledException {
        try {
            this.updateSqlDevConfigs();
            // mkdir creates only this last folder, so userHome itself must already exist for the
            // credentials file to be written.
            File dd = new File(userHome+File.separator+".lorrevex");
            if(!dd.exists()) dd.mkdir();
            File pf = new File(userHome+File.separator+".lorrevex"+File.separator+"connection.properties");
            byte[] encoded = null;
            if(!pf.exists()) {
                // Each call writes a fresh random UUID, so the stored identifier changes on every
                // run. For example, user "u" and license "k" give "u|k|" followed by the UUID, and
                // that string is Base64-encoded.
                UUID uuid = UUID.randomUUID();
                String identifier = uuid.toString();
                String writeString = this.tuUsername + "|" + this.tuLicense + "|" + identifier;
                final Base64.Encoder encoder = Base64.getEncoder();
                encoded = encoder.encode(writeString.getBytes());
            } else {
                UUID uuid = UUID.randomUUID();
                String identifier = uuid.toString();
                String writeString = this.tuUsername + "|" + this.tuLicense + "|" + identifier;
                final Base64.Encoder encoder = Base64.getEncoder();
                encoded = encoder.encode(writeString.getBytes());
            }
            // FileOutputStream truncates the file, so any earlier credentials are replaced rather
            // than appended.
            FileOutputStream l_writer = new FileOutputStream(pf);
            l_writer.write(encoded);
            l_writer.close();
            return true;
        } catch (Exception e) {
            logmsg(e);
            throw new UserCanceledException(e.getMessage());
        }
    }

    /**
     * Relies on init having already set installDir and userHome. Any exception is logged and then
     * rethrown as UserCanceledException carrying only the original message.
     */
    @Override
    public boolean install( InstallerContext installerContext ) throws UserCanceledException {
        try {
            // Both variables are cast to String; a non-string value throws ClassCastException,
            // which ends up as the UserCanceledException below.
            this.tuUsername = (String) installerContext.getVariable("installer.tu_licenseuser");
            this.tuLicense = (String) installerContext.getVariable("installer.tu_licensekey");
            // The jar search is repeated here because installDir is known only once init has run.
            File[] files = new File(installDir).listFiles();
            // find the JAR file
            for(File nf : files) {
                if(nf.getAbsolutePath().endsWith(".jar") && nf.getAbsolutePath().contains("LorreVexJdbc")) {
                    installJar = nf.getAbsolutePath();
                    break;
                }
            }
            installJar = new File(installJar).getAbsolutePath();
            logmsg("user name  : ["+this.tuUsername+"]");
            // The license value itself is masked in the log; only whether it is null is visible.
            logmsg("license    : ["+(this.tuLicense == null ? "null" : "****")+"]");
            logmsg("installJar : ["+this.installJar+"]");
            // The preference files are updated before the credentials file is written, so a
            // failure writing the credentials still leaves the preference edits in place.
            this.updateSqlDevConfigs();
            File dd = new File(userHome+File.separator+".lorrevex");
            if(!dd.exists()) dd.mkdir();
            File pf = new File(userHome+File.separator+".lorrevex"+File.separator+"connection.properties");
            byte[] encoded = null;
            if(!pf.exists()) {
                UUID uuid = UUID.randomUUID();
                String identifier = uuid.toString();
                String writeString = this.tuUsername + "|" + this.tuLicense + "|" + identifier;
                final Base64.Encoder encoder = Base64.getEncoder();
                encoded = encoder.encode(writeString.getBytes());
            } else {
                UUID uuid = UUID.randomUUID();
                String identifier = uuid.toString();
                String writeString = this.tuUsername + "|" + this.tuLicense + "|" + identifier;
                final Base64.Encoder encoder = Base64.getEncoder();
                encoded = encoder.encode(writeString.getBytes());
            }
            // The file is written with platform-default bytes from getBytes, Base64-encoded, and
            // with no trailing newline.
            FileOutputStream l_writer = new FileOutputStream(pf);
            l_writer.write(encoded);
            l_writer.close();
            logmsg("encoded    : ["+encoded.length+" bytes]");
            return true;
        } catch (Exception e) {
            logmsg(e);
            // Rethrowing as UserCanceledException turns every failure, including I/O errors, into
            // the action's cancel path after the stack has been logged.
            throw new UserCanceledException(e.getMessage());
        }
    }

    @Override
    public void rollback( InstallerContext installerContext )
    {
    }

    @Override
    public boolean isRollbackSupported() {
        return true;
    }

    /**
     * Reads sys.installationDir and sys.userHome from the context; a cast failure is wrapped in
     * RuntimeException.
     */
    @Override
    public void init( Context context ) {
        try {
            installDir = (String) context.getVariable("sys.installationDir");
            userHome   = (String) context.getVariable("sys.userHome");
            logmsg("install dir: ["+installDir+"]");
            logmsg("user home  : ["+userHome+"]");
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    /**
     * Opens, appends and closes the log file on every call, so messages from separate runs pile up
     * in one file.
     */
    private void logmsg(String message) {
        try {
            // Uses the JVM property user.home, not the installer's sys.userHome, so the log can
            // land in a different directory from the edited files.
            File logfile = new File(System.getProperty("user.home")+File.separator+"tuinst.log");
            FileWriter writer = new FileWriter(logfile, true);
            writer.write(message+"\n");
            writer.close();
        } catch (Exception e) {
            // A failure here calls the exception logger, which writes to the same file and prints
            // to standard error when that fails too.
            logmsg(e);
        }
    }
    
    /**
     * Writes the message, which appears as "null" when absent, followed by one indented line per
     * stack frame in the form class.method[line]. Causes are not followed.
     */
    private void logmsg(Exception exception) {
        try {
            File logfile = new File(System.getProperty("user.home")+File.separator+"tuinst.log");
            FileWriter writer = new FileWriter(logfile, true);
            writer.write(exception.getMessage()+"\n");
            for(StackTraceElement elem : exception.getStackTrace()) {
                String line = "     "+elem.getClassName()+"."+elem.getMethodName()+"["+elem.getLineNumber()+"]";
                writer.write(line+"\n");
            }
            writer.close();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Finds IDE preference files for the current OS, rewrites each one whose root matches, and
     * returns how many were attempted. On Windows it searches the whole home tree; on macOS it
     * searches only the entries under .sqldeveloper. On any other OS it returns 0 without doing
     * anything.
     */
    public int updateSqlDevConfigs() {
        LinkedList<File> sqldevFiles = new LinkedList<File>();
        logmsg("OS Name    : ["+System.getProperty("os.name")+"]");
        int count = 0;
        // Windows is matched by prefix, because os.name carries the version, while macOS must
        // equal "Mac OS X" exactly, ignoring case.
        if(System.getProperty("os.name").startsWith("Windows")) {
            // update the sqldev config files
            // in the user directory
            findfiles(this.userHome, sqldPrefsFileName, sqldevFiles);
            try {
                // An exception in any file stops the loop, so files after it are left unchanged
                // while count still includes the file that failed.
                for(File ff : sqldevFiles) {
                    if(isSqlDeveloperConfig(ff)) {
                        // Windows preference files get a path relative to their own folder, while
                        // macOS files below get the absolute installJar.
                        String jarfile = getWindowsJarRef(this.installJar, ff.getAbsolutePath());
                        logmsg("sqld config: ["+ff.getAbsolutePath()+"]");
                        count = count+1;
                        updateFile(ff.getAbsolutePath(), jarfile);
                    }
                }
                logmsg("files confd: ["+count+"]");
            } catch (Exception e) {
                logmsg(e);
            }
        } else if(System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
            // first get a list of directories in
            // $HOME/.sqldeveloper directory
            File[] l_home = new File(userHome+File.separator+".sqldeveloper").listFiles();
            // A missing .sqldeveloper folder makes listFiles return null, and the null check then
            // skips the search.
            for(int xx=0; l_home != null && xx<l_home.length; xx++) {
                if(l_home[xx].exists()) {
                    findfiles(l_home[xx].getAbsolutePath(), sqldPrefsFileName, sqldevFiles);
                }
            }
            try {
                for(File ff : sqldevFiles) {
                    if(isSqlDeveloperConfig(ff)) {
                        logmsg("sqld config: ["+ff.getAbsolutePath()+"]");
                        count = count+1;
                        updateFile(ff.getAbsolutePath(), installJar);
                    }
                }
                logmsg("files confd: ["+count+"]");
            } catch (Exception e) {
                logmsg(e);
            }
        }
        // Counts files that passed the root-element check, not files that were changed: updateFile
        // may still log "no changes" for a counted file.
        return count;
    }
    
    /**
     * Builds a jar reference that climbs from the preference file's folder up to the drive root
     * and then descends to the jar. Example: for C:\Users\me\AppData\x\product-preferences.xml the
     * parts are C:, Users, me, AppData, x and the file name. C: sets skip, Users adds nothing, and
     * the four later parts each add "../". With C:\Program Files\D\a.jar the result is
     * ../../../../Program Files/D/a.jar.
     */
    private String getWindowsJarRef(String jarfile, String configfile) {
        // Splits on the first character of File.separator, keeping empty parts, since split is
        // called with all of its flags false.
        ArrayList<String> parts = split(configfile, File.separator.charAt(0));
        String precedent = "";
        boolean skip = false;
        for(String ss : parts) {
            // A drive part such as C: or D: adds no "../".
            if(!ss.matches("[A-Za-z]:")) {
                // Each non-drive part is echoed to standard output as the path is walked.
                System.out.println(ss);
                if(!skip) precedent = precedent+"../";
                skip = false;
            } else {
                skip = true;
            }
        }
        // substring(1) drops the leading slash left once the drive is removed, e.g. C:\x\D.jar
        // becomes x/D.jar.
        return precedent+jarfile.replaceFirst("^[A-Za-z]:", "").replace("\\", "/").substring(1);
    }
    
    /**
     * Copies bytes in 1024-byte chunks, flushing after each one, and overwrites the target. The
     * loop stops when read returns -1 at end of file.
     */
    private void copyFile(File original, File copied) throws IOException {
        // Open the original file to read bytes from
        InputStream in = new BufferedInputStream(new FileInputStream(original));
    
        // Open the target file to write bytes to
        OutputStream out = new BufferedOutputStream(new FileOutputStream(copied));
    
        // Temporary byte array to store read bytes
        byte[] buffer = new byte[1024];
        int lengthRead;
    
        // Read bytes from original, write them to copied
        // until there are no more bytes to read.
        while ( (lengthRead = in.read(buffer)) > 0 ) {
            out.write(buffer, 0, lengthRead);
            out.flush();
        }
    
        // Close the open file streams, freeing system resources
        in.close();
        out.close();
    }
    
    /**
     * Rewrites inFile from its .tuorig backup so that the TPDRIVER list names jarFile. It first
     * edits an existing TPDRIVER list; if the file has none, it makes a second pass that inserts
     * one under each EXTENSION hash. Lines are read with the platform charset and written back as
     * UTF-8 with \n endings.
     */
    private void updateFile(String inFile, String jarFile) throws IOException {
       logmsg("     Update File ["+inFile+"]");
       // do we allready have a backup file??
       File checkforbackup = new File(inFile + ".tuorig");
       // Restoring from an existing backup first means every run edits the very first, untouched
       // version, rather than a file already changed by an earlier run.
       if( checkforbackup.exists() ) {
           logmsg("     backup exists");
           copyFile(checkforbackup, new File(inFile));
       }
       // create a backup file
       File thefile = new File(inFile);
       // The copy overwrites the backup with the just-restored content, so the backup keeps the
       // original text.
       copyFile(thefile, new File(inFile + ".tuorig"));
       // From here on, reading comes from the backup while the output stream truncates and
       // rewrites the live file, so the two must not point to the same file.
       thefile = new File(inFile + ".tuorig");
       File outfile   = new File(inFile);
       // open the backup file to read
       BufferedReader in = new BufferedReader(new FileReader(thefile));
       // open the actual file to write
       OutputStream out  = new FileOutputStream(outfile);
       in.close();
       in = new BufferedReader(new FileReader(thefile));
       // @formatter:off
       //    <list n="TPDRIVER">
       //        <url path="/envs/winc/install/twoewes/LorreVexJdbc4.jar"/>
       //      </list>
       // @formatter:on
       String line = in.readLine();
       // Set once any TPDRIVER list or EXTENSION hash has been handled; it decides whether the
       // second pass runs and what gets logged at the end.
       boolean wasFound = false;
       while( line != null ) {
           if( line.trim().startsWith("<list n=\"TPDRIVER\"") ) {
               // An empty, self-closing list is expanded into an opening tag, one url line for the
               // jar, and a closing tag.
               if(line.trim().endsWith("/>")) {
                  out.write("      <list n=\"TPDRIVER\">\n".getBytes(StandardCharsets.UTF_8));
                  out.write(("          <url path=\""+jarFile+"\"/>\n").getBytes(StandardCharsets.UTF_8));
                  out.write("      </list>\n".getBytes(StandardCharsets.UTF_8));
               } else {
                   // The list's opening line is kept, and the inner lines are copied until
                   // </list>, which is written after the loop.
                   out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                   boolean keepon = true;
                   while(keepon) {
                      line = in.readLine();
                      // Inside the list any jar line naming LorreVexJdbc is replaced by the new path
                      // and other jars are kept; a file ending before </list> makes readLine
                      // return null and this throws.
                      if( line.toUpperCase().contains(".JAR")) {
                          if( line.toUpperCase().contains("LORREVEXJDBC")) {
                              out.write(("         <url path=\""+jarFile+"\"/>\n").getBytes(StandardCharsets.UTF_8));
                          } else {
                              out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                          }
                      } else if (line.trim().startsWith("</list>")) {
                          keepon = false;
                      } else {
                          out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                      }
                   }
                   out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
               }
               wasFound = true;
           } else {
               out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
           }
           line = in.readLine();
       }
       // Only reached when no TPDRIVER list exists; the first pass has then copied the file
       // unchanged, so that output can be thrown away.
       if(!wasFound) {
           // @formatter:off
           //    <hash n="EXTENSION"
           //      <hash t="EXTRACKS">
           //        <list n="TPDRIVER">
           //          <url path="/envs/winc/install/twoewes/LorreVexJdbc4.jar"/>
           //        </list>
           //      </hash>
           //    </hash>
           // @formatter:on
           logmsg("     Second Trying");
           in.close();
           out.close();
           logmsg("     reading ["+thefile.getAbsolutePath()+"]");
           logmsg("     writing ["+outfile.getAbsolutePath()+"]");
           // Reopening the stream truncates the live file again before the second pass writes it.
           out = new FileOutputStream(outfile);
           in = new BufferedReader(new FileReader(thefile));
           line = in.readLine();
           while( line != null ) {
               if( line.trim().startsWith("<hash n=\"EXTENSION\"") ) {
                   logmsg("     --> Found hash n EXTENSION");
                   // A self-closing EXTENSION line is opened and closed around the new list.
                   if(line.trim().endsWith("/>")) {
                       // replace changes every "/>" on the line, turning the self-closing
                       // EXTENSION tag into an opening tag so that the list and a closing </hash>
                       // can follow it.
                       out.write((line.replace("/>", ">")+"\n").getBytes(StandardCharsets.UTF_8));
                       out.write("      <list n=\"TPDRIVER\">\n".getBytes(StandardCharsets.UTF_8));
                       out.write(("          <url path=\""+jarFile+"\"/>\n").getBytes(StandardCharsets.UTF_8));
                       out.write("      </list>\n".getBytes(StandardCharsets.UTF_8));
                       out.write("   </hash>\n".getBytes(StandardCharsets.UTF_8));
                  } else {
                       // The new list goes directly after the opening EXTENSION line, before
                       // whatever that element already contains.
                       out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                       out.write("      <list n=\"TPDRIVER\">\n".getBytes(StandardCharsets.UTF_8));
                       out.write(("          <url path=\""+jarFile+"\"/>\n").getBytes(StandardCharsets.UTF_8));
                       out.write("      </list>\n".getBytes(StandardCharsets.UTF_8));
                      boolean keepon = true;
                      while(keepon) {
                         line = in.readLine();
                         // For a non-self-closing EXTENSION element the new list goes first, then
                         // reading stops at the first </list> or </hash>, so content up to it passes
                         // through unchanged except LorreVexJdbc jar lines.
                         if( line.toUpperCase().contains(".JAR")) {
                             if( line.toUpperCase().contains("LORREVEXJDBC")) {
                                 out.write(("         <url path=\""+jarFile+"\"/>\n").getBytes(StandardCharsets.UTF_8));
                             } else {
                                 out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                             }
                         } else if (line.trim().startsWith("</list>") || line.trim().startsWith("</hash>")) {
                             keepon = false;
                         } else {
                             out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                         }
                      }
                       // Writes the </list> or </hash> line that ended the inner loop, which would
                       // otherwise be lost.
                       out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
                  }
                  wasFound = true;
               } else {
                  out.write((line+"\n").getBytes(StandardCharsets.UTF_8));
               }
               line = in.readLine();
           }
       }
       // close both files
       out.close();
       // The reader here is the one from whichever pass ran last.
       in.close();
       // "complete" means a TPDRIVER list or EXTENSION hash was found; "no changes" means the file
       // was rewritten line by line without edits.
       logmsg("     Update ["+(wasFound?"complete":"no changes")+"]");
    }
    
    /**
     * A file counts as SQL Developer preferences when a line begins with the ide:preferences root
     * carrying this namespace.
     */
    private boolean isSqlDeveloperConfig(File file) throws IOException {
        boolean isSqlDev = false;
        BufferedReader in = new BufferedReader(new FileReader(file));
        String l_line = in.readLine();
        while(l_line != null) {
            // The root tag must match exactly, attribute and quotes included, after trimming;
            // reading stops at the first matching line.
            if(l_line.trim().startsWith("<ide:preferences xmlns:ide=\"http://xmlns.oracle.com/ide/hash\">")) {
                isSqlDev = true;
                break;
            }
            l_line = in.readLine();
        }
        in.close();
        return(isSqlDev);
    }
    
    /**
     * Searches depth-first and appends each entry whose name equals a_name, ignoring case, to
     * a_list. Directories are searched only when their own name does not match.
     */
    private static void findfiles(String a_top, String a_name, LinkedList<File> a_list) {
        File l_top = new File(a_top);
        // When l_top is not a listable directory, l_files is null and the loop throws into the
        // empty catch, so that branch adds nothing. An exception partway through stops the
        // remaining entries at that level but keeps what was already added.
        File[] l_files = l_top.listFiles();
        try {
            for(int xx=0; xx<l_files.length; xx++) {
                if(l_files[xx].getName().equalsIgnoreCase(a_name)) {
                    a_list.add(l_files[xx]);
                } else if(l_files[xx].isDirectory()) {
                    findfiles(l_files[xx].getAbsolutePath(), a_name, a_list);
                }
            }
        } catch (Exception e) {}
    }
    
    /**
     * With every flag false, each separator splits, and empty parts are kept: "a\\\\b" gives a, an
     * empty string, and b.
     */
    static public ArrayList<String> split(String a_string, char a_sep) {
        return(split(a_string, a_sep, false, false, false));
    }
    /**
     * 
     * returns the String values delimited by the a_sep character,
     * specify true for the a_skipMultipleSep parameter to remove multiple
     * separators occuring directly adjacent to each other. 
     * Specify 'true' for the a_keepSep parameter to include the
     * separator with the next token beginning the substring.
     *  
     * @param a_string The string to split
     * @param a_sep The separation character
     * @param a_skipMultipleSep True to ignore multiple separators
     * @param a_keepSep True to keep separator character
     * @param a_quoted True to not split inside double quotes and strip the quotes
     * @return A list of strings.
     */
    static public ArrayList<String> split(String a_string, char a_sep,
        boolean a_skipMultipleSep, boolean a_keepSep, boolean a_quoted) {
        // start marks where the current token begins, xx is the scan position, and quoteOn tracks
        // whether the scan is inside double quotes.
        int start = 0;
        int xx = 0;
        boolean quoteOn = false;

        ArrayList<String> l_list = new ArrayList<String>();
        // Moves start past any leading separators so that the first token is not empty.
        if(a_skipMultipleSep) {
            quoteOn = false;
            while(xx < a_string.length()) {
                if('"' == a_string.charAt(xx) && quoteOn && a_quoted) {
                    quoteOn = false;
                } else {
                    if(a_sep != a_string.charAt(xx)) {
                        start = xx;
                        break;
                    }
                    if('"' == a_string.charAt(xx) && !quoteOn && a_quoted) {
                        quoteOn = true;
                    }
                }
                xx++;
            }
        }

        quoteOn = false;
        // Example with keepSep: "a,b" split on ',' gives "a" and ",b", because start stays on the
        // separator.
        while(xx < a_string.length()) {
            if('"' == a_string.charAt(xx) && quoteOn && a_quoted) {
                quoteOn = false;
            } else if('"' == a_string.charAt(xx) && !quoteOn && a_quoted) {
                quoteOn = true;
            }
            // Without quote mode every separator splits; in quote mode, separators between quotes
            // are passed over.
            if(!a_quoted) {
                if(a_sep == a_string.charAt(xx)) {
                    l_list.add(a_string.substring(start, xx));

                    if(a_keepSep) {
                        start = xx;
                    } else {
                        start = xx + 1;
                    }

                    // Skipping a run of separators advances start one step too far when keepSep is
                    // false, and start-- corrects that. For "a,,b" with keepSep false, start ends
                    // at 3 and the next token is "b".
                    if(a_skipMultipleSep) {
                        while(a_sep == a_string.charAt(xx)) {
                            xx++;
                            start++;
                        }

                        // Stepping back one position balances the xx++ at the end of the loop, so
                        // the first character after the run is examined next.
                        xx--;

                        if(!a_keepSep)
                            start--;
                    }
                }
            } else {
                // Example: x,"a,b",y split on ',' gives x, then a,b with its quotes removed, then
                // y, because the comma inside the quotes does not split.
                if(a_sep == a_string.charAt(xx) && !quoteOn) {
                    String part = a_string.substring(start, xx);
                    if(a_quoted) {
                        part = part.replace("\"", "");
                    }
                    l_list.add(part);

                    if(a_keepSep) {
                        start = xx;
                    } else {
                        start = xx + 1;
                    }

                    if(a_skipMultipleSep) {
                        while(a_sep == a_string.charAt(xx)) {
                            xx++;
                            start++;
                        }

                        xx--;

                        if(!a_keepSep)
                            start--;
                    }
                }
            }
            xx++;
        }

        // Adds the text after the last separator, so a string with no separator gives a
        // single-element list, and an empty string gives one empty token.
        l_list.add(a_string.substring(start));
        return(l_list);
    }
    
    
    /**
     * Runs testinstall with fixed sample arguments, outside any installer context, so no installer
     * variables are read.
     */
    public static void main( String[] args )
    {
        
        try {
            SetupSqlDeveloper setup = new SetupSqlDeveloper("jdoe@mail.example", "LICENSE-KEY-PLACEHOLDER", "/Applications/Two Ewes JDBC Driver/", "/Users/jdoe");
            setup.testinstall();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }

    }

}
