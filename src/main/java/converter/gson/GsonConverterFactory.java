package converter.gson;

import com.google.a.f_2;
import com.google.a.w;

import d.aa;
import d.ac;

import f.e_2;
import f.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A {@linkplain e_2.a_2 converter factory} which uses Gson to convert request and response
 * bodies to and from JSON.
 */
public final class GsonConverterFactory extends e_2.a_2 {
    /**
     * Create an instance using a default {@link f_2} instance for conversion.
     */
    public static GsonConverterFactory create() {
        return create(new f_2());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(f_2 gson) {
        return new GsonConverterFactory(gson);
    }

    private final f_2 gson;
    private GsonConverterFactory(f_2 gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public e_2<ac, ?> a(Type type, Annotation[] annotations, m retrofit) {
        w adapter = gson.a(com.google.a.c.a_2.a(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public e_2<?, aa> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          m retrofit) {
        w adapter = gson.a(com.google.a.c.a_2.a(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
