package mobile.ru.pressanewrelease.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;

/**
 * Holds the one Gson used to store PdfEntity records. A File is written as its path, and fields
 * of type PdfDocument (an open document handle) are left out both ways, so they read back as
 * null.
 */
public class GsonConverter {

    private static final GsonConverter instance = new GsonConverter();

    private final Gson gson;

    private GsonConverter() {
        gson = new GsonBuilder()
                .registerTypeAdapter(File.class, new TypeAdapter<File>() {
                    @Override
                    public void write(JsonWriter out, File file) throws IOException {
                        out.value(file.getPath());
                    }

                    @Override
                    public File read(JsonReader in) throws IOException {
                        return new File(in.nextString());
                    }
                }.nullSafe())
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return PdfDocument.class.equals(clazz);
                    }
                })
                .create();
    }

    public static GsonConverter getInstance() {
        return instance;
    }

    public Gson get() {
        return gson;
    }
}
