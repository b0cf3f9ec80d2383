/*
 * Swaps two resource type ids inside every package-0x7f id. In text files the ids are matched as
 * hex literals; in zip archives, resources.arsc and binary XML entries are patched in place. The
 * patches go through little-endian ByteBuffers that wrap each entry's bytes. main sets the two
 * static type ids before anything is rewritten, and every rewriter maps ids through swapId or
 * swapType. Zip archives are copied entry by entry to a sibling file, which then replaces the
 * original.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Swaps two resource type ids of package 0x7f everywhere in aapt(1) output.
 *
 * <p>Debian's aapt (v1) insists that type 0x01 is "attr" ("First type is not attr!"), while
 * aapt2-built apps have e.g. anim=0x01, attr=0x03. Build with the two type ids swapped in
 * public.xml, then run this on the resources apk(s) and the generated R sources:
 *
 * <pre>java ResTypeSwap.java 0x01 0x03 target/aapt/app.ap_ target/generated-sources/aapt target/aapt/R.txt</pre>
 *
 * <p>In a .ap_/.apk: resources.arsc (type string order, typeSpec/type chunk ids, every reference
 * value, bag parent and bag key) and every binary XML (resource map, attribute and cdata values).
 * In .java/.txt files (or directories of them): every 0x7fTTEEEE literal.
 */
public class ResTypeSwap {
  /**
   * Set once in main from the first two arguments and read by swapType, so they must be set before
   * any rewrite runs.
   */
  static int typeA;
  static int typeB;

  /**
   * With types 0x01 and 0x03, 1 becomes 3, 3 becomes 1 and 2 stays 2, so applying the swap twice
   * gives back the input.
   */
  static int swapType(int t) {
    return t == typeA ? typeB : t == typeB ? typeA : t;
  }

  /**
   * Ids outside package 0x7f are returned unchanged. For example, with 0x01 and 0x03 swapped,
   * 0x7f010005 becomes 0x7f030005, because the mask clears only the type byte and keeps the
   * package and entry.
   */
  static int swapId(int id) {
    if ((id >>> 24) != 0x7f) {
      return id;
    }
    int t = (id >>> 16) & 0xff;
    int s = swapType(t);
    return s == t ? id : (id & 0xff00ffff) | (s << 16);
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 3) {
      System.err.println("usage: ResTypeSwap TYPE_A TYPE_B file|dir...");
      System.exit(2);
    }
    // Integer.decode takes "0x03" as well as "3"; bad input throws NumberFormatException.
    typeA = Integer.decode(args[0]);
    typeB = Integer.decode(args[1]);
    for (int i = 2; i < args.length; i++) {
      Path p = Paths.get(args[i]);
      if (Files.isDirectory(p)) {
        List<Path> files;
        // Files.walk recurses into subdirectories. The matching paths are collected first so the
        // stream is closed before any file is rewritten.
        try (Stream<Path> s = Files.walk(p)) {
          files = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".txt"))
              .collect(Collectors.toList());
        }
        for (Path f : files) {
          rewriteText(f);
        }
      } else if (p.toString().matches(".*\\.(ap_|apk|zip)$")) {
        rewriteZip(p);
      } else {
        rewriteText(p);
      }
    }
  }

  /**
   * Group 1 is the two-digit type and group 2 the four-digit entry, e.g. 0x7f0b0012 gives 0b and
   * 0012.
   */
  static final Pattern ID = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})");

  static void rewriteText(Path p) throws IOException {
    String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    Matcher m = ID.matcher(s);
    StringBuffer out = new StringBuffer();
    while (m.find()) {
      int t = swapType(Integer.parseInt(m.group(1), 16));
      // Every match is rewritten, unchanged types included, with the type in lowercase hex. The
      // replacement holds only hex digits, so appendReplacement finds no $ or backslash in it.
      m.appendReplacement(out, String.format("0x7f%02x%s", t, m.group(2)));
    }
    m.appendTail(out);
    Files.write(p, out.toString().getBytes(StandardCharsets.UTF_8));
  }

  static void rewriteZip(Path p) throws IOException {
    // The new archive goes to a .tmp sibling and is moved over the original only after every entry
    // has been written.
    Path tmp = p.resolveSibling(p.getFileName() + ".tmp");
    try (ZipFile in = new ZipFile(p.toFile());
        ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (Enumeration<? extends ZipEntry> en = in.entries(); en.hasMoreElements(); ) {
        ZipEntry e = en.nextElement();
        byte[] data = readAll(in.getInputStream(e));
        String n = e.getName();
        if (n.equals("resources.arsc")) {
          // The buffer wraps data itself, so the in-place patches land in the bytes written below;
          // sizes never change, so offsets stay valid.
          rewriteArsc(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        } else if (n.endsWith(".xml") && data.length > 8 && data[0] == 0x03 && data[1] == 0x00) {
          rewriteXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        }
        ZipEntry o = new ZipEntry(n);
        o.setMethod(e.getMethod());
        o.setTime(e.getTime());
        // For a STORED entry, ZipOutputStream needs the size and CRC before putNextEntry; for a
        // deflated entry it computes them.
        if (e.getMethod() == ZipEntry.STORED) {
          CRC32 crc = new CRC32();
          crc.update(data);
          o.setSize(data.length);
          o.setCompressedSize(data.length);
          o.setCrc(crc.getValue());
        }
        out.putNextEntry(o);
        out.write(data);
        out.closeEntry();
      }
    }
    Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING);
  }

  static byte[] readAll(InputStream in) throws IOException {
    try (InputStream i = in) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      byte[] buf = new byte[65536];
      for (int r; (r = i.read(buf)) > 0; ) {
        b.write(buf, 0, r);
      }
      return b.toByteArray();
    }
  }

  static int u8(ByteBuffer b, int p) {
    return b.get(p) & 0xff;
  }

  static int u16(ByteBuffer b, int p) {
    return b.getShort(p) & 0xffff;
  }

  static void rewriteValue(ByteBuffer b, int vp) {
    // A Res_value is size (u16), res0 (u8), dataType (u8) and data (u32), so the type byte is at
    // +3 and the id at +4.
    int dataType = u8(b, vp + 3);
    // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
    if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
      b.putInt(vp + 4, swapId(b.getInt(vp + 4)));
    }
  }

  static void rewriteArsc(ByteBuffer b) {
    if (u16(b, 0) != 0x0002) {
      throw new IllegalStateException("not a resource table");
    }
    int size = b.getInt(4);
    // Each chunk's total size sits at +4, so pos steps from one top-level chunk to the next.
    for (int pos = u16(b, 2); pos < size; pos += b.getInt(pos + 4)) {
      if (u16(b, pos) == 0x0200) {
        rewritePackage(b, pos);
      }
    }
  }

  static void rewritePackage(ByteBuffer b, int start) {
    int headerSize = u16(b, start + 2);
    int size = b.getInt(start + 4);
    if (b.getInt(start + 8) != 0x7f) {
      return;
    }
    // The package name is 128 UTF-16 chars (256 bytes) after the id at +8, so the typeStrings
    // offset is at +268.
    int typeStrings = start + b.getInt(start + 8 + 4 + 256);
    // type string i names type i+1: swap the two offsets (clear SORTED flag)
    int count = b.getInt(typeStrings + 8);
    if (typeA > count || typeB > count) {
      throw new IllegalStateException("only " + count + " types, can't swap " + typeA + "/" + typeB);
    }
    // Type ids are 1-based, so type t's name offset is entry t-1; swapping 1 and 3 exchanges
    // entries 0 and 2.
    int offsets = typeStrings + u16(b, typeStrings + 2);
    int oa = b.getInt(offsets + 4 * (typeA - 1));
    int ob = b.getInt(offsets + 4 * (typeB - 1));
    b.putInt(offsets + 4 * (typeA - 1), ob);
    b.putInt(offsets + 4 * (typeB - 1), oa);
    // Bit 0 of the string pool flags at +16 is SORTED_FLAG, which no longer holds after the
    // exchange.
    b.putInt(typeStrings + 16, b.getInt(typeStrings + 16) & ~1);

    for (int pos = start + headerSize; pos < start + size; pos += b.getInt(pos + 4)) {
      int ct = u16(b, pos);
      int chs = u16(b, pos + 2);
      if (ct == 0x0202) { // RES_TABLE_TYPE_SPEC_TYPE
        b.put(pos + 8, (byte) swapType(u8(b, pos + 8)));
      } else if (ct == 0x0201) { // RES_TABLE_TYPE_TYPE
        b.put(pos + 8, (byte) swapType(u8(b, pos + 8)));
        int flags = u8(b, pos + 9);
        if ((flags & 0x01) != 0) {
          throw new IllegalStateException("sparse type chunks not supported");
        }
        int entryCount = b.getInt(pos + 12);
        // The entry offset array follows the chunk header; an offset of -1 (NO_ENTRY) means the
        // entry is absent.
        int entriesStart = pos + b.getInt(pos + 16);
        for (int e = 0; e < entryCount; e++) {
          int off = b.getInt(pos + chs + 4 * e);
          if (off == -1) {
            continue;
          }
          int ep = entriesStart + off;
          int esize = u16(b, ep);
          int eflags = u16(b, ep + 2);
          // A map entry holds key (+4), parent (+8) and count (+12); its 12-byte maps start esize
          // bytes in, each a name id followed by a Res_value.
          if ((eflags & 0x0001) != 0) { // FLAG_COMPLEX: ResTable_map_entry
            b.putInt(ep + 8, swapId(b.getInt(ep + 8))); // parent
            int n = b.getInt(ep + 12);
            for (int k = 0, mp = ep + esize; k < n; k++, mp += 12) {
              b.putInt(mp, swapId(b.getInt(mp))); // name (attr id)
              rewriteValue(b, mp + 4);
            }
          } else {
            rewriteValue(b, ep + esize);
          }
        }
      }
    }
  }

  static void rewriteXml(ByteBuffer b) {
    int size = b.getInt(4);
    for (int pos = u16(b, 2); pos < size; pos += b.getInt(pos + 4)) {
      int ct = u16(b, pos);
      int chs = u16(b, pos + 2);
      int csz = b.getInt(pos + 4);
      if (ct == 0x0180) { // RES_XML_RESOURCE_MAP_TYPE
        // The resource map is a run of u32 attribute ids, one per attribute name string.
        for (int p = pos + chs; p < pos + csz; p += 4) {
          b.putInt(p, swapId(b.getInt(p)));
        }
      } else if (ct == 0x0102) { // RES_XML_START_ELEMENT_TYPE
        int ext = pos + chs;
        // attributeStart, attributeSize and attributeCount follow the ns and name refs of the
        // element extension. Each attribute's typed value comes after its 12 bytes of ns, name and
        // raw value refs.
        int attrStart = u16(b, ext + 8);
        int attrSize = u16(b, ext + 10);
        int attrCount = u16(b, ext + 12);
        for (int i = 0; i < attrCount; i++) {
          rewriteValue(b, ext + attrStart + i * attrSize + 12);
        }
      } else if (ct == 0x0104) { // RES_XML_CDATA_TYPE
        // A CDATA extension is a 4-byte string ref followed by its typed value.
        rewriteValue(b, pos + chs + 4);
      }
    }
  }
}
