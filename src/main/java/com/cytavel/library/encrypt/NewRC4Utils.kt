/*
 * Runs RC4 over Java chars rather than bytes, and adds a decrypt helper that strips the Base64
 * layers added by NewRC4Encryptor.encrypt. The output is the input XORed with a stream derived
 * from the key, so running rc4Crypt twice with the same key restores the input.
 */
package com.cytavel.library.encrypt

import android.util.Base64

object NewRC4Utils {
  private fun codePointToString(codePoints: Int): String {
    return String(Character.toChars(codePoints))
  }

  fun decrypt(key: String, data: String): String {
    val decode = Base64.decode(data, 1)
    // String(decode) turns the UTF-8 bytes back into the chars rc4Crypt produced; the same
    // keystream then restores the inner Base64 text.
    val decrypt = rc4Crypt(key, String(decode))
    return String(Base64.decode(decrypt, Base64.DEFAULT))
  }

  fun rc4Crypt(key: String, str: String): String {
    val box = IntArray(256)
    val stringBuilder = StringBuilder()
    var index = 0
    while (index < 256) {
      box[index] = index
      index++
    }
    // key scheduling
    var j = 0
    index = 0
    while (index < 256) {
      // Key chars repeat cyclically, and an empty key makes this modulo divide by zero. For
      // example, at index 0 with key char 'a' (97), j = (0+0+97)%256 = 97, so box[0] and box[97]
      // are swapped.
      j = (j + box[index] + key[index % key.length].toInt()) % 256
      val temp = box[index]
      box[index] = box[j]
      box[j] = temp
      index++
    }
    // keystream generation, XORed with each input char
    val length = str.length
    var x = 0
    var y = 0
    index = 0
    while (index < length) {
      x = (x + 1) % 256
      y = (y + box[x]) % 256
      val temp = box[x]
      box[x] = box[y]
      box[y] = temp
      // Each char is XORed with a keystream value in 0..255, which depends only on the key and the
      // position, so chars below 256 stay below 256.
      stringBuilder.append(codePointToString(str[index].toInt() xor box[(box[x] + box[y]) % 256]))
      index++
    }
    return stringBuilder.toString()
  }
}
