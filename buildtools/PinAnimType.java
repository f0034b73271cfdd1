/*
 * Build step: R.java (the first commit's) gives the anim type the id 0x01, but aapt keeps type 0x01
 * for attr. public.xml therefore pins anim at type 0x0e; this moves it to type 0x01 (and the empty
 * attr type to 0x0e) in the resources.arsc of the given .ap_, so R.anim's numbers resolve.
 *
 *   java buildtools/PinAnimType.java target/resources.ap_
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PinAnimType {
    private static final int FROM = 0x0e;
    private static final int TO = 0x01;

    public static void main(String[] args) throws Exception {
        Path apk = Paths.get(args[0]);
        Map<ZipEntry, byte[]> entries = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                try (InputStream in = zip.getInputStream(entry)) {
                    entries.put(entry, in.readAllBytes());
                }
            }
        }
        Path out = Paths.get(args[0] + ".tmp");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (Map.Entry<ZipEntry, byte[]> e : entries.entrySet()) {
                byte[] data = e.getKey().getName().equals("resources.arsc") ? swapTypes(e.getValue()) : e.getValue();
                ZipEntry entry = new ZipEntry(e.getKey().getName());
                entry.setMethod(e.getKey().getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
        }
        Files.move(out, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static byte[] swapTypes(byte[] arsc) {
        ByteBuffer b = ByteBuffer.wrap(arsc).order(ByteOrder.LITTLE_ENDIAN);
        int pos = b.getShort(2) & 0xffff;
        while (pos < arsc.length) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0200) {
                swapInPackage(b, pos, size);
            }
            pos += size;
        }
        return arsc;
    }

    private static void swapInPackage(ByteBuffer b, int pkg, int pkgSize) {
        int headerSize = b.getShort(pkg + 2) & 0xffff;
        // the type string pool: swap the names at indexes TO-1 and FROM-1
        int pool = pkg + b.getInt(pkg + 268);
        int poolHeader = b.getShort(pool + 2) & 0xffff;
        int offsets = pool + poolHeader;
        int a = b.getInt(offsets + 4 * (TO - 1));
        b.putInt(offsets + 4 * (TO - 1), b.getInt(offsets + 4 * (FROM - 1)));
        b.putInt(offsets + 4 * (FROM - 1), a);
        // the typeSpec (0x0202) and type (0x0201) chunks: swap their ids
        for (int pos = pkg + headerSize; pos < pkg + pkgSize; pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos) & 0xffff;
            if (type == 0x0201 || type == 0x0202) {
                int id = b.get(pos + 8) & 0xff;
                if (id == FROM) {
                    b.put(pos + 8, (byte) TO);
                } else if (id == TO) {
                    b.put(pos + 8, (byte) FROM);
                }
            }
        }
    }
}
