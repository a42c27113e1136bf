/*
 * Stand-in for the install4j installer runtime, which runs only inside an installer that install4j
 * builds. It plays the installer (or, with the first word "uninstall", the uninstaller): it makes
 * the context from install4j's command line options, evaluates the project's condition scripts
 * through Script.evaluate(context, bean, extraParams) and runs the install action, both loaded by
 * class name as install4j does. Only the context and console members that the project calls answer.
 */
package stubs.install4j;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.Script;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.swing.JTextArea;

public class InstallerRuntime {
    static final String APPLICATION_NAME = "LorreVex JDBC Driver";
    static final String INSTALL_ACTION = "com.lorrevex.installer.SetupSqlDeveloper";

    private final Map<String, Object> variables = new HashMap<>();
    private final Properties messages = new Properties();
    private boolean console;
    private boolean unattended;

    /** Options as an install4j installer takes them: -q, -c, -dir DIR, -varfile FILE, -VNAME=VALUE. */
    InstallerRuntime(String[] args, int first) throws Exception {
        // Only sys.userHome is preset, so getVariable("sys.installationDir") gives null unless
        // -dir is passed, unlike install4j, which always sets the installation directory.
        variables.put("sys.userHome", System.getProperty("user.home"));
        try (InputStreamReader in = new InputStreamReader(Script.class.getResourceAsStream(
                "/com/install4j/runtime/messages/messages_en.utf8"), StandardCharsets.UTF_8)) {
            messages.load(in);
        }
        for (int i = first; i < args.length; i++) {
            if (args[i].equals("-q")) {
                unattended = true;
            } else if (args[i].equals("-c")) {
                console = true;
            } else if (args[i].equals("-dir")) {
                variables.put("sys.installationDir", args[++i]);
            } else if (args[i].equals("-varfile")) {
                variables.put("sys.responseFile", args[++i]);
                Properties responses = new Properties();
                try (FileReader in = new FileReader(args[i])) {
                    responses.load(in);
                }
                for (String name : responses.stringPropertyNames()) {
                    variables.put(name, responses.getProperty(name));
                }
            } else if (args[i].startsWith("-V") && args[i].contains("=")) {
                int eq = args[i].indexOf('=');
                variables.put(args[i].substring(2, eq), args[i].substring(eq + 1));
            } else {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        boolean uninstall = args.length > 0 && args[0].equals("uninstall");
        InstallerRuntime runtime = new InstallerRuntime(args, uninstall ? 1 : 0);
        try {
            if (uninstall) {
                runtime.uninstall();
            } else {
                runtime.install();
            }
        } catch (UserCanceledException e) {
            System.out.println("Canceled: " + e.getMessage());
            System.exit(1);
        }
    }

    void install() throws Exception {
        InstallerContext context = proxy(InstallerContext.class, this::answerContext);
        InstallAction action = (InstallAction) Class.forName(INSTALL_ACTION).getDeclaredConstructor().newInstance();
        evaluate(5, context, action);
        // These two proxies answer only toString, hashCode and equals and throw
        // UnsupportedOperationException on any other call, while install4j passes condition
        // scripts live form objects.
        evaluate(6, context, proxy(FormComponent.class, null), proxy(FormEnvironment.class, null), new JTextArea());
        evaluate(8, context, action);
        action.init(context);
        System.out.println(INSTALL_ACTION + ".install: " + action.install(context));
    }

    void uninstall() throws Exception {
        UninstallerContext context = proxy(UninstallerContext.class, this::answerContext);
        FormComponent component = proxy(FormComponent.class, null);
        FormEnvironment environment = proxy(FormEnvironment.class, null);
        evaluate(9, context, component, environment, new JTextArea());
        if (console) {
            evaluate(10, context, component, environment, proxy(Console.class, this::answerConsole));
        }
    }

    private static void evaluate(int number, com.install4j.api.context.Context context, Bean bean, Object... extra)
            throws Exception {
        String name = "com.install4j.script.I4jScript_Internal_" + number;
        Script script = (Script) Class.forName(name).getDeclaredConstructor().newInstance();
        System.out.println(name + ": " + script.evaluate(context, bean, extra));
    }

    private Object answerContext(String method, Object[] args) {
        switch (method) {
            case "getVariable": return variables.get(args[0]);
            case "isConsole": return console;
            case "isUnattended": return unattended;
            case "getApplicationName": return APPLICATION_NAME;
            case "getMessage":
                String text = messages.getProperty((String) args[0]);
                return args.length == 1 ? text : MessageFormat.format(text, (Object[]) args[1]);
            default: throw new UnsupportedOperationException(method);
        }
    }

    /** askYesNo reads the answer from standard input; an empty answer takes the default. */
    private Object answerConsole(String method, Object[] args) throws Exception {
        if (!method.equals("askYesNo") || args.length != 2) {
            throw new UnsupportedOperationException(method);
        }
        boolean byDefault = (Boolean) args[1];
        System.out.println(args[0] + (byDefault ? " [Y/n]" : " [y/N]"));
        String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
        if (answer == null || answer.trim().isEmpty()) {
            return byDefault;
        }
        return answer.trim().toLowerCase().startsWith("y");
    }

    interface Answers {
        Object answer(String method, Object[] args) throws Exception;
    }

    private static <T> T proxy(Class<T> type, Answers answers) {
        InvocationHandler handler = (self, method, args) -> {
            switch (method.getName()) {
                case "toString": return type.getSimpleName();
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
                default: break;
            }
            if (answers == null) {
                throw new UnsupportedOperationException(method.getName());
            }
            return answers.answer(method.getName(), args == null ? new Object[0] : args);
        };
        return type.cast(Proxy.newProxyInstance(InstallerRuntime.class.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
