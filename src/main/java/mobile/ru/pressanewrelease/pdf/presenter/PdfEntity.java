/*
 * Describes one PDF issue or page and turns it into JSON and back through the shared Gson
 * instance, so an entity can be kept as a string and rebuilt with fromString. Two factories build
 * it from network models: DataInfo fills the issue metadata and stamps downloadDate, while
 * DataPages sets only the PDF and preview URLs.
 */
package mobile.ru.pressanewrelease.pdf.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.base.utils.StringUtils;
import mobile.ru.pressanewrelease.network.GsonConverter;
import mobile.ru.pressanewrelease.network.model.reader.DataInfo;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;

@SuppressWarnings("WeakerAccess")
public class PdfEntity {
    public String name;
    public String number;
    public String date;
    public String pdfUrl;
    public String previewUrl;
    public long downloadDate;
    public File file;
    public int id;
    public List<DataPages> dataPagesList;
    public PdfPresenter.Type type;
    public int pagesCount;

    public static PdfEntity fromString(String s) {
        return GsonConverter.getInstance().get().fromJson(s, PdfEntity.class);
    }

    public static PdfEntity get(DataInfo dataInfo) {
        PdfEntity pdfEntity = new PdfEntity();
        // Only this factory creates the page list; entities built from DataPages keep it null.
        pdfEntity.dataPagesList = new ArrayList<>();
        pdfEntity.pdfUrl = dataInfo.pdf;
        pdfEntity.name = dataInfo.name;
        pdfEntity.number = dataInfo.number;
        pdfEntity.date = dataInfo.date;
        // Local creation time in epoch milliseconds, not a value from dataInfo.
        pdfEntity.downloadDate = System.currentTimeMillis();
        pdfEntity.id = dataInfo.id;
        pdfEntity.pagesCount = dataInfo.pages_count;
        return pdfEntity;
    }

    public static PdfEntity get(DataPages dataPages) {
        PdfEntity pdfEntity = new PdfEntity();
        pdfEntity.pdfUrl = dataPages.pdf;
        pdfEntity.previewUrl = dataPages.preview;
        return pdfEntity;
    }

    public String getNameWithNumber() {
        return StringUtils.toString(name) + " " + StringUtils.toString(number);
    }

    /**
     * Returns JSON rather than a readable label, so logging an entity prints all its serialized
     * fields.
     */
    @Override
    public String toString() {
        return GsonConverter.getInstance().get().toJson(this);
    }

}
