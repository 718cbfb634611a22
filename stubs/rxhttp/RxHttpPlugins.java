/*
 * setDebug only stores a flag that nothing reads, whereas RxHttp's setDebug turns on request
 * logging.
 */
package rxhttp;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import rxhttp.wrapper.callback.Function;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.param.Param;

/**
 * Stand-in for RxHttp's global settings (the library is not served here): keeps the client, debug
 * flag, converter and param hook it is given, and runs each request's Param through the hook in
 * onParamAssembly. Until a converter is set, bodies are handed back as text.
 */
public class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();
    private static OkHttpClient okClient;
    private static boolean debug;
    private static Function<? super Param<?>, ? extends Param<?>> onParamAssembly;
    private static IConverter converter = new IConverter() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> T convert(ResponseBody body, Type type, boolean needDecodeResult) throws IOException {
            return (T) body.string();
        }
    };

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        okClient = okHttpClient;
        return plugins;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okClient == null) {
            okClient = new OkHttpClient();
        }
        return okClient;
    }

    public static IConverter getConverter() {
        return converter;
    }

    public RxHttpPlugins setDebug(boolean enabled) {
        debug = enabled;
        return this;
    }

    public RxHttpPlugins setConverter(IConverter iConverter) {
        converter = iConverter;
        return this;
    }

    public RxHttpPlugins setOnParamAssembly(Function<? super Param<?>, ? extends Param<?>> function) {
        onParamAssembly = function;
        return this;
    }

    /** Called where a request is built from its Param. */
    public static Param<?> onParamAssembly(Param<?> source) {
        return onParamAssembly == null ? source : onParamAssembly.apply(source);
    }
}
