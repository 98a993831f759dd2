/*
 * Part of the stand-in for the app's REST backend (see PressaServer): the issue PDFs it serves, made
 * with Apache PDFBox.
 */
package server;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the REST server stand-in ({@link PressaServer}): makes the issue PDFs with PDFBox, in
 * memory, from the seed's issues. Each issue gets its full PDF ({@code pdf/ID/issue.pdf}) and one one-page PDF per page
 * ({@code pdf/ID/page-N.pdf}, the reader's preview pages). A page shows the edition name, the issue
 * number, the page number and the contents that start on it (or the issue's contents list).
 * <p>
 * Cyrillic text needs a TrueType font: the system property {@code pressa.server.font}, the app's
 * asset copy of Roboto or a system DejaVu/Roboto; without one, Helvetica with '?' for what it cannot
 * encode.
 */
final class IssuePdfs {

    static final String ISSUE_FILE = "issue.pdf";

    private static final String[] FONT_FILES = {
            System.getProperty("pressa.server.font", ""),
            "src/main/assets/RobotoTTF/Roboto-Regular.ttf",
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
            "/usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-Regular.ttf",
    };
    private static final float MARGIN = 40;

    private final Map<Integer, PressaServer.Issue> issues = new LinkedHashMap<>();
    private final Map<Integer, String> editionNames = new HashMap<>();
    /** Path to PDF bytes, filled per issue; guarded by this. */
    private final Map<String, byte[]> pdfs = new HashMap<>();
    private final Set<Integer> made = new HashSet<>();
    private final TrueTypeFont font;

    /**
     * Starts making every issue's PDFs on a background thread at start-up, so that the server is up
     * at once; {@link #get(String)} makes an issue that is not done yet on the spot.
     */
    IssuePdfs(PressaServer.Seed seed) throws IOException {
        for (PressaServer.Edition e : seed.editions) editionNames.put(e.id, e.name);
        for (PressaServer.Issue i : seed.issues) issues.put(i.id, i);
        font = font();
        Thread warmUp = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Integer id : issues.keySet()) make(id);
            }
        }, "pressa-server-pdfs");
        warmUp.setDaemon(true);
        warmUp.setPriority(Thread.MIN_PRIORITY);
        warmUp.start();
    }

    static String issuePath(int issueId) {
        return "pdf/" + issueId + "/" + ISSUE_FILE;
    }

    static String pagePath(int issueId, int page) {
        return "pdf/" + issueId + "/page-" + page + ".pdf";
    }

    /** The PDF at a path ("pdf/101/page-1.pdf"), or null when there is none. */
    byte[] get(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[0].equals("pdf") || !parts[1].matches("\\d{1,9}")) return null;
        return make(Integer.valueOf(parts[1])) ? pdfs(path) : null;
    }

    private synchronized byte[] pdfs(String path) {
        return pdfs.get(path);
    }

    /** Makes an issue's full PDF and its one-page PDFs once; false for an unknown issue. */
    private synchronized boolean make(int issueId) {
        PressaServer.Issue issue = issues.get(issueId);
        if (issue == null) return false;
        if (made.add(issueId)) {
            try {
                byte[] full = issuePdf(issue, editionNames.get(issue.edition), font);
                pdfs.put(issuePath(issueId), full);
                try (PDDocument doc = PDDocument.load(full)) {
                    List<PDDocument> pages = new Splitter().split(doc);
                    for (int n = 0; n < pages.size(); n++) {
                        try (PDDocument one = pages.get(n)) {
                            pdfs.put(pagePath(issueId, n + 1), save(one));
                        }
                    }
                }
            } catch (IOException e) {
                made.remove(issueId);
                throw new IllegalStateException("Cannot make the PDFs of issue " + issueId, e);
            }
        }
        return true;
    }

    private static byte[] issuePdf(PressaServer.Issue issue, String edition, TrueTypeFont ttf) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            // The parsed font is shared by all documents; each embeds the subset it uses.
            PDFont font = ttf != null ? PDType0Font.load(doc, ttf, true) : PDType1Font.HELVETICA;
            for (int n = 1; n <= issue.pages; n++) {
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    Text text = new Text(out, font, page.getMediaBox());
                    text.line(edition + " " + issue.number, 16);
                    text.line(issue.createDate.substring(0, 10) + " · Страница " + n + " из " + issue.pages, 10);
                    text.gap();
                    boolean any = false;
                    for (PressaServer.Content c : issue.contents) {
                        if (c.page != n) continue;
                        any = true;
                        text.line(c.title, 14);
                        if (c.subtitle != null) text.line(c.subtitle, 11);
                        if (c.author != null) text.line(c.author, 9);
                        for (String paragraph : c.text.split("</p>")) {
                            text.line(paragraph.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim(), 11);
                        }
                        text.gap();
                    }
                    if (!any) {
                        text.line("В номере", 14);
                        for (PressaServer.Content c : issue.contents) text.line(c.title + " — с. " + c.page, 11);
                    }
                    text.close();
                }
            }
            return save(doc);
        }
    }

    private static byte[] save(PDDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }

    private static TrueTypeFont font() throws IOException {
        for (String name : FONT_FILES) {
            File file = new File(name);
            if (!name.isEmpty() && file.isFile()) return new TTFParser().parse(file);
        }
        return null;
    }

    /** Writes wrapped lines top-down on one page; lines past the bottom margin are dropped. */
    private static final class Text {
        private final PDPageContentStream out;
        private final PDFont font;
        private final float width;
        private float y;

        Text(PDPageContentStream out, PDFont font, PDRectangle box) throws IOException {
            this.out = out;
            this.font = font;
            this.width = box.getWidth() - 2 * MARGIN;
            this.y = box.getHeight() - MARGIN;
            out.beginText();
            out.newLineAtOffset(MARGIN, y);
        }

        void line(String s, float size) throws IOException {
            if (s.isEmpty()) return;
            String rest = encodable(s);
            while (!rest.isEmpty()) {
                int cut = rest.length();
                while (cut > 1 && font.getStringWidth(rest.substring(0, cut)) / 1000 * size > width) {
                    int space = rest.lastIndexOf(' ', cut - 1);
                    cut = space > 0 ? space : cut - 1;
                }
                down(size * 1.4f);
                if (y < MARGIN) return;
                out.setFont(font, size);
                out.showText(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
        }

        void gap() throws IOException {
            down(8);
        }

        void close() throws IOException {
            out.endText();
        }

        private void down(float dy) throws IOException {
            y -= dy;
            out.newLineAtOffset(0, -dy);
        }

        private String encodable(String s) {
            if (font instanceof PDType0Font) return s;
            StringBuilder b = new StringBuilder();
            for (char c : s.toCharArray()) {
                try {
                    font.encode(String.valueOf(c));
                    b.append(c);
                } catch (IOException | IllegalArgumentException e) {
                    b.append('?');
                }
            }
            return b.toString();
        }
    }
}
