/*
 * Runs the system Java compiler in process on annotated source strings, then checks the generated
 * helper sources and the errors javac reports. compile turns the strings into in-memory source
 * files. It puts class files and generated sources into fresh temporary folders and collects
 * diagnostics in the shared collector. helper and errors read what that single call left behind,
 * so each test compiles once and then inspects the output. The round test adds a second processor
 * that writes a new annotated class, so helpers must also appear for classes that arrive in a
 * later round.
 */
package com.raltedor.permission.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiles small annotated classes as an app's javac would, with PermissionProcessor found on the
 * class path unless a test names its processors.
 */
public class PermissionProcessorTest {

    private static final String IMPORTS = "import androidx.fragment.app.*;\n"
            + "import com.raltedor.permission.annotation.*;\n"
            + "import com.raltedor.permission.core.listener.*;\n";

    /**
     * A new folder for each test, removed afterwards; compile creates fixed subfolder names in it,
     * so a second compile in the same test would fail on the existing folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every diagnostic of the compile call, warnings included; errors() keeps only the
     * errors, while the round test reads all of them.
     */
    private final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();

    /**
     * Set by compile to the -s directory and read by helper.
     */
    private File generated;

    private boolean compile(List<Processor> processors, String... sources) throws IOException {
        generated = folder.newFolder("generated");
        List<JavaFileObject> units = new ArrayList<>();
        for (String source : sources) {
            String name = source.replaceAll("(?s).*package (\\w+);.*?class (\\w+).*", "$1/$2");
            units.add(new SimpleJavaFileObject(URI.create("string:///" + name + ".java"), JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                    return source;
                }
            });
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // --release 8 compiles against the Java 8 API and -Xlint:processing adds processor
        // warnings; -d and -s keep class files and generated sources apart. The null file manager
        // means the default one, which uses the test's own class path, where the imported
        // androidx, annotation and listener classes must be found.
        JavaCompiler.CompilationTask task = javac.getTask(null, null, diagnostics,
                Arrays.asList("--release", "8", "-Xlint:processing", "-d", folder.newFolder("classes").getPath(),
                        "-s", generated.getPath()), null, units);
        // With null, javac discovers processors from the class path's service entries, as an app
        // build does; a list replaces that discovery entirely.
        if (processors != null)
            task.setProcessors(processors);
        // True only when the compile finished without errors.
        return task.call();
    }

    private String helper(String name) throws IOException {
        // -s writes into package directories, so a/MainActivity reads
        // generated/a/MainActivity_Permissions.java; a missing file throws and fails the test.
        return new String(Files.readAllBytes(new File(generated, name + "_Permissions.java").toPath()), StandardCharsets.UTF_8);
    }

    private List<String> errors() {
        // Formats each error as "line: message" in the default locale; a diagnostic with no source
        // position shows line -1.
        return diagnostics.getDiagnostics().stream().filter(d -> d.getKind() == Diagnostic.Kind.ERROR)
                .map(d -> d.getLineNumber() + ": " + d.getMessage(null)).collect(Collectors.toList());
    }

    @Test
    public void writesAHelperWithTheBranchesOfTheClassMethods() throws IOException {
        // The diagnostics text is the failure message, so javac's complaints are printed if the
        // compile fails.
        assertTrue(diagnostics.getDiagnostics().toString(), compile(null,
                "package a;\n" + IMPORTS + "public class MainActivity extends FragmentActivity {\n"
                        + "    @NeedsPermission public void camera() {}\n"
                        + "    @OnShowRationale public void rationale(ProceedPermission proceed) {}\n"
                        + "    @OnPermissionDenied public void denied() {}\n"
                        + "    @OnNeverAskAgain public void never(PermissionSetting setting) {}\n"
                        + "}\n",
                "package b;\n" + IMPORTS + "public class PlainFragment extends Fragment {\n"
                        + "    @NeedsPermission public void camera() {}\n"
                        + "}\n"));

        String main = helper("a/MainActivity");
        assertTrue(main, main.startsWith("// Generated code from Permission. Do not modify!\npackage a;"));
        assertTrue(main, main.contains("public final class MainActivity_Permissions implements RequestPermission<MainActivity>"));
        // The exact strings, two-space indents included, pin the generated layout: one branch
        // shows the rationale when it is due, and another runs never when no rationale is due and
        // denied otherwise.
        assertTrue(main, main.contains("} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {\n"
                + "      target.rationale(new ProceedPermissionImpl(target));"));
        assertTrue(main, main.contains("} else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {\n"
                + "      target.never(new PermissionSettingImpl(target));\n"
                + "    } else {\n"
                + "      target.denied();"));

        String plain = helper("b/PlainFragment");
        assertTrue(plain, plain.contains("public final class PlainFragment_Permissions implements RequestPermission<PlainFragment>"));
        // With only @NeedsPermission there is no rationale check at all, and the braces right
        // after target.camera() show that a failed verification does nothing.
        assertFalse(plain, plain.contains("shouldShowRequestPermissionRationale"));
        assertTrue(plain, plain.contains("if (PermissionUtils.verifyPermissions(grantResults)) {\n"
                + "      target.camera();\n"
                + "    }\n"
                + "  }\n"));
    }

    @Test
    public void reportsMisuseOnTheMethodOrTheClass() throws IOException {
        // MainActivity breaks two method rules and OtherActivity has no @NeedsPermission method,
        // so the compile must fail.
        assertFalse(compile(null,
                "package a;\n" + IMPORTS + "public class MainActivity extends FragmentActivity {\n"
                        + "    @NeedsPermission public static void camera() {}\n"
                        + "    @OnPermissionDenied void denied() {}\n"
                        + "}\n",
                "package a;\n" + IMPORTS + "public class OtherActivity extends FragmentActivity {\n"
                        + "    @OnPermissionDenied public void denied() {}\n"
                        + "}\n"));

        assertEquals(Arrays.asList("6: 被权限注解的方法不能是static静态方法", "7: 被权限注解的方法必须是public修饰的方法",
                "-1: 未检测到@NeedsPermission注解方法"), errors());
    }

    @Test
    public void writesEachHelperOnceInItsOwnRound() throws IOException {
        // Naming the processors turns discovery off, so only these two run; OtherActivityProcessor
        // adds b.OtherActivity during the first round.
        assertTrue(compile(Arrays.asList(new PermissionProcessor(), new OtherActivityProcessor()),
                "package a;\n" + IMPORTS + "public class MainActivity extends FragmentActivity {\n"
                        + "    @NeedsPermission public void camera() {}\n"
                        + "}\n"));

        assertEquals(Collections.emptyList(), errors());
        // No diagnostic of any kind may mention a helper file, so writing a helper twice, or a
        // warning about one, fails the test.
        assertFalse(diagnostics.getDiagnostics().toString(), diagnostics.getDiagnostics().toString().contains("_Permissions"));
        assertTrue(helper("a/MainActivity").contains("class MainActivity_Permissions"));
        // This helper can only come from the second round, where the new class is first seen.
        assertTrue(helper("b/OtherActivity").contains("class OtherActivity_Permissions"));
    }

    /**
     * Writes one more annotated FragmentActivity in its first round, as another processor of an
     * app may.
     */
    @SupportedAnnotationTypes("*")
    static class OtherActivityProcessor extends AbstractProcessor {

        /**
         * Limits the write to one: the "*" type makes javac call process in every round, and
         * creating the same source file twice would throw from the Filer.
         */
        private boolean written;

        @Override
        public SourceVersion getSupportedSourceVersion() {
            // Matches --release 8, so javac gives no source-version warning for this processor.
            return SourceVersion.RELEASE_8;
        }

        @Override
        public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
            if (written)
                return false;
            written = true;
            // Written through the Filer, so javac compiles the new file and processes its
            // annotations in the next round.
            try (Writer writer = processingEnv.getFiler().createSourceFile("b.OtherActivity").openWriter()) {
                writer.write("package b;\n" + IMPORTS + "public class OtherActivity extends FragmentActivity {\n"
                        + "    @NeedsPermission public void camera() {}\n"
                        + "}\n");
            } catch (IOException e) {
                // process cannot throw checked exceptions, so the failure is rethrown unchecked
                // and aborts the compile.
                throw new UncheckedIOException(e);
            }
            // Claims nothing, so the annotations stay available to PermissionProcessor.
            return false;
        }
    }
}
