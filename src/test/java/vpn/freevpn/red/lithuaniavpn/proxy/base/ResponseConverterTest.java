/*
 * Feeds ResponseConverter in-memory JSON bodies and checks both the parsed result and the
 * exception thrown for a body that is not JSON.
 */
package vpn.freevpn.red.lithuaniavpn.proxy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ResponseConverterTest {
    /**
     * TypeToken keeps the generic Map<String, Integer> type, which a Class object cannot express,
     * so Gson builds Integer values.
     */
    private static final Type PORTS = new TypeToken<Map<String, Integer>>() {}.getType();
    private final ResponseConverter converter = new ResponseConverter();

    private static ResponseBody body(String text) {
        return ResponseBody.create(text, MediaType.get("application/json"));
    }

    @Test
    public void jsonBodyBecomesRequestedType() throws IOException {
        Map<String, Integer> ports = converter.convert(body("{\"lt1\":443}"), PORTS, false);
        assertEquals(Map.of("lt1", 443), ports);
    }

    @Test
    public void bodyThatIsNotJsonThrows() {
        // JsonSyntaxException is unchecked, so it passes out of convert unwrapped rather than as
        // an IOException.
        assertThrows(JsonSyntaxException.class, () -> converter.convert(body("<html>busy</html>"), PORTS, false));
    }
}
