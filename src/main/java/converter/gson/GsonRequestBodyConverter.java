package converter.gson;

import com.google.a.f_2;
import com.google.a.w;

import d.aa;
import d.u;

import f.e_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements e_2<T, aa> {
    private static final u MEDIA_TYPE = u.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final f_2 gson;
    private final w<T> adapter;

    GsonRequestBodyConverter(f_2 gson, w<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override 
    public aa a(T value) throws IOException {
        e.c_2 buffer = new e.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), UTF_8);
        com.google.a.d.c_2 jpcJsonWriter = gson.a(writer);
        adapter.a(jpcJsonWriter, value);
        jpcJsonWriter.close();
        return aa.a(MEDIA_TYPE, buffer.q());
    }
}
