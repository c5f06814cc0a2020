package converter.gson;

import com.google.a.f_2;
import com.google.a.w;

import d.ac;

import f.e_2;

final class GsonResponseBodyConverter<T> implements e_2<ac, T> {
    private final f_2 gson;
    private final w<T> adapter;

    GsonResponseBodyConverter(f_2 gson, w<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override 
    public T a(ac value) {
        com.google.a.d.a_2 jsonReader = gson.a(value.e());
        try {
            return adapter.b(jsonReader);
        } finally {
            value.close();
        }
    }
}
