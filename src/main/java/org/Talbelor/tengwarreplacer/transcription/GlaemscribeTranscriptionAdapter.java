/*
 * Runs the Glæmscribe engine inside Rhino to transcribe Latin text with the
 * quenya-tengwar-classical mode and one of five bundled charsets. The constructor evaluates the
 * engine, charset and mode scripts from the classpath in list order, then the bootstrap script. It
 * keeps the resulting scope and the talbelorTranscribe function that the bootstrap defines. Each
 * transcription enters a Rhino context on the calling thread, calls that function in the shared
 * scope and exits again. Both transcribe methods are synchronized, so calls on one instance never
 * run against the script state at the same time.
 */
package org.Talbelor.tengwarreplacer.transcription;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Adapter for the bundled Glæmscribe 1.3.1 release.
 *
 * <p>The minified engine is evaluated inside Mozilla Rhino under an initialized
 * safe standard JavaScript scope. Only the resources below are loaded, from this
 * Mod's classpath.</p>
 */
public final class GlaemscribeTranscriptionAdapter implements TranscriptionEngine {
    public static final String ENGINE_VERSION = "1.3.1";
    /**
     * The bootstrap script spells this mode name out itself rather than reading this field.
     */
    public static final String MODE = "quenya-tengwar-classical";
    /**
     * Used by the no-argument constructor and present in SUPPORTED_CHARSETS, so that constructor
     * passes the charset check.
     */
    public static final String DEFAULT_CHARSET = "tengwar_guni_annatar";
    /**
     * These names must match the charsets loaded by SCRIPTS and BOOTSTRAP. A name listed here but
     * not loaded fails inside talbelorTranscribe.
     */
    public static final Set<String> SUPPORTED_CHARSETS = Set.of(
            "tengwar_guni_annatar",
            "tengwar_guni_eldamar",
            "tengwar_guni_elfica",
            "tengwar_guni_parmaite",
            "tengwar_guni_sindarin"
    );

    /**
     * The leading slash makes getResourceAsStream resolve these paths from the classpath root
     * rather than from this class's package.
     */
    private static final String ROOT = "/glaemscribe/1.3.1/";
    /**
     * The engine script is evaluated first, then the charset and mode scripts, all before
     * BOOTSTRAP asks the resource manager for them by name.
     */
    private static final List<String> SCRIPTS = List.of(
            ROOT + "glaemscribe.min.js",
            ROOT + "charsets/tengwar_guni_annatar.cst.js",
            ROOT + "charsets/tengwar_guni_eldamar.cst.js",
            ROOT + "charsets/tengwar_guni_elfica.cst.js",
            ROOT + "charsets/tengwar_guni_parmaite.cst.js",
            ROOT + "charsets/tengwar_guni_sindarin.cst.js",
            ROOT + "modes/raw-tengwar.glaem.js",
            ROOT + "modes/quenya-tengwar-classical.glaem.js"
    );

    /**
     * The classical mode is finalized once here. talbelorTranscribe throws for an unknown charset,
     * or when result[0] is false, with result[1] as the message. Otherwise it returns result[1].
     */
    private static final String BOOTSTRAP = """
            Glaemscribe.resource_manager.load_charsets([
                "tengwar_guni_annatar",
                "tengwar_guni_eldamar",
                "tengwar_guni_elfica",
                "tengwar_guni_parmaite",
                "tengwar_guni_sindarin"
            ]);
            Glaemscribe.resource_manager.load_modes(["raw-tengwar", "quenya-tengwar-classical"]);
            var __talbelorMode = Glaemscribe.resource_manager.loaded_modes["quenya-tengwar-classical"];
            __talbelorMode.finalize({});
            function talbelorTranscribe(input, charsetName) {
                var charset = __talbelorMode.supported_charsets[String(charsetName)];
                if (!charset) throw new Error("Unsupported charset: " + charsetName);
                var result = __talbelorMode.transcribe(String(input), charset);
                if (!result[0]) throw new Error(result[1]);
                return result[1];
            }
            """;

    private final String charset;
    private final Scriptable scope;
    /**
     * Looked up once after the bootstrap and reused on every call; it works on the mode that was
     * finalized in scope.
     */
    private final Function transcribeFunction;

    public GlaemscribeTranscriptionAdapter() {
        this(DEFAULT_CHARSET);
    }

    /**
     * The charset is checked before any script loads. A missing resource, a script error or a
     * missing talbelorTranscribe all surface as TranscriptionException.
     */
    public GlaemscribeTranscriptionAdapter(String charset) {
        if (!SUPPORTED_CHARSETS.contains(charset)) {
            throw new IllegalArgumentException("Unsupported Gl\u01fdmscribe charset: " + charset);
        }
        this.charset = charset;
        // The context stays bound to this thread until Context.exit in the finally block, which
        // also runs when loading fails.
        Context context = enterContext();
        try {
            // A single scope receives the globals of every script and outlives this context, so
            // later calls reuse it.
            scope = context.initSafeStandardObjects();
            for (String resource : SCRIPTS) evaluateResource(context, resource);
            context.evaluateString(scope, BOOTSTRAP, "talbelor-bootstrap.js", 1, null);
            Object function = ScriptableObject.getProperty(scope, "talbelorTranscribe");
            if (!(function instanceof Function foundFunction)) {
                throw new IllegalStateException("Gl\u01fdmscribe bootstrap did not expose talbelorTranscribe");
            }
            transcribeFunction = foundFunction;
        } catch (IOException | RuntimeException error) {
            throw new TranscriptionException("Could not initialize Gl\u01fdmscribe " + ENGINE_VERSION, error);
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized String transcribe(String latinText) {
        return transcribe(latinText, charset);
    }

    /**
     * Checks the charset in Java first, so an unknown name fails with IllegalArgumentException
     * instead of a script error. An Error thrown inside talbelorTranscribe arrives as a Rhino
     * RuntimeException and is wrapped.
     */
    public synchronized String transcribe(String latinText, String requestedCharset) {
        Objects.requireNonNull(latinText, "latinText");
        if (!SUPPORTED_CHARSETS.contains(requestedCharset)) {
            throw new IllegalArgumentException("Unsupported Gl\u01fdmscribe charset: " + requestedCharset);
        }
        Context context = enterContext();
        try {
            Object result = transcribeFunction.call(context, scope, scope,
                    new Object[]{latinText, requestedCharset});
            // Applies JavaScript string conversion to whatever the script returned.
            return Context.toString(result);
        } catch (RuntimeException error) {
            throw new TranscriptionException("Gl\u01fdmscribe could not transcribe the supplied text", error);
        } finally {
            Context.exit();
        }
    }

    /**
     * Every caller pairs this with Context.exit in a finally block; the language version and
     * interpreted mode are set on each entry.
     */
    private static Context enterContext() {
        Context context = Context.enter();
        context.setLanguageVersion(Context.VERSION_ES6);
        // Run in interpreted mode.
        context.setOptimizationLevel(-1);
        return context;
    }

    /**
     * Evaluates one bundled script into the shared scope, using its path as the source name in
     * script errors. It requires scope to be assigned already, and it turns a null stream into an
     * IOException that the constructor wraps.
     */
    private void evaluateResource(Context context, String path) throws IOException {
        try (InputStream stream = GlaemscribeTranscriptionAdapter.class.getResourceAsStream(path)) {
            if (stream == null) throw new IOException("Missing bundled resource " + path);
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                context.evaluateReader(scope, reader, path, 1, null);
            }
        }
    }
}
