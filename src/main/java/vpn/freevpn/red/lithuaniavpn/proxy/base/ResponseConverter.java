/*
 * Parses the whole body with one shared Gson into the type the caller asks for, and ignores
 * needDecodeResult.
 */
package vpn.freevpn.red.lithuaniavpn.proxy.base;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import rxhttp.wrapper.callback.IConverter;

/**
 * Converts a JSON response body into the requested type. A body that is not JSON throws Gson's
 * JsonSyntaxException.
 */
public class ResponseConverter implements IConverter {
    private final Gson gson = new Gson();

    @Override
    public <T> T convert(ResponseBody body, Type type, boolean needDecodeResult) throws IOException {
        // Try-with-resources closes the body once parsing ends, even when Gson throws.
        try (body) {
            return gson.fromJson(body.charStream(), type);
        }
    }
}
