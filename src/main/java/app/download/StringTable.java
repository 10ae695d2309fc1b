/*
 * Builds two static strings from a byte table when the class loads, using decode, which turns a
 * stretch of the table into characters through a running key.
 */
package app.download;

final public class StringTable
{
  static final byte[] data = { 71, 57, 47, -62, -61, 0, 0, -5, 18, -10, 56, -36, -8, -5, 12, 5, 0, 17, 0, 6, 2, -7, 10, 66, -72, 55, 51, -3, 11, 0, 1, 3, 5, -1, -41, 48, 3, 0, -41, 55, -48, 50, -46, 55, 2, 4, -47, 4, 4, -1, 55, -45, 50, 4, -47, 4, 50, 4, 17, 28, -8, -9, 3, 7, 57, 14, 3, -47, -12, 10, 62, -66, 7, -3, 10, 13, 4, -6, 0, -3, 20, 57, -50, -9, 5, 65, -66, 5, 20, 1, -5, -5, 72, -57, -6, 7, 4, 50, -33, -6, 6, 7, -6, -3, 24, -7, 8, 42 };

  private static int seed;

  RequestFactory helper = new RequestFactory();

  static
  {
    seed = 213;
    // label must be set before name, because name joins it between two other decoded parts.
    label = decode(21, data[59] - 1, data[19]).intern();
    name = decode(data[10], data[107] + 1, data[5]).intern() + StringTable.label + decode(data[33], data[8], data[23]).intern();
  }

  // Decodes a string from the byte table
  static String decode(int offset, int length, int seed4j)
  {
    int i = 0;
    int key = 104 - seed4j;
    // offset is incremented before each read, so the first table entry used is data[offset + 5].
    offset += 4;
    byte[] array = data;
    if (array == null) {
      key = length + 5 + -key + 3;
    }
    // Output is always length + 5 bytes. The first byte is the starting key itself.
    byte[] decoded = new byte[length + 5];
    while (true)
    {
      offset++;
      decoded[(i++)] = (byte)key;

      if (i == decoded.length)
        return new String(decoded, 0);
      // Each next byte is the previous key minus the table entry plus 3. For example, key 100 and
      // entry 5 give 98.
      key = key + -array[offset] + 3;
    }
  }

  public static String label;
  static String name;

}
