/*
 * Builds short IDs from a base-62 count of intervals elapsed since initTime, followed by random
 * two-symbol salts. Generator holds the Options, and its generate method computes the serial and
 * then appends the salts, encoding both with the same symbol table.
 */
package com.cytavel.react.utils

object ShortId {

    private val symbols: List<Char> = ('0'..'9') + ('a'..'z') + ('A'..'Z')

    private const val radix: Int = 62

    private const val epoch: Long = 1460332800000L  // Monday, April 11, 2016 0:00:00 GMT

    data class Options(
        val symbols: List<Char> = ShortId.symbols,
        val salts: Int = 2,
        val interval: Long = 1L,
        val initTime: Long = epoch
    )

    fun generate(): String {
        return Generator(Options(salts = 4)).generate()
    }

    class Generator(private val options: Options = Options()) {

        /**
         * Encode a number with base62
         */
        private fun encode(num: Long, base: Int): String {
            require(base in 2..options.symbols.size) {
                "Base must be between 2 and ${options.symbols.size}"
            }
            var result = ""
            var curNum: Long = num
            // A zero input gives an empty string, which padTo and the serial-zero branch in
            // generate handle.
            while (curNum >= 1) {
                val digit = (curNum % base).toInt()
                result = options.symbols[digit] + result
                curNum /= base
            }
            return result
        }

        /**
         * Left-pads n with characters from num up to num's length, so padTo("00", "a") gives "0a"
         * and an empty n gives "00".
         */
        private fun padTo(num: String, n: String): String =
            (num + n).takeLast(num.length)

        /**
         * Generates n-digits salts for the timestamp while filling left digits with '0'
         */
        private fun generateSalts(): String {
            return (0 until options.salts).map {
                // The random value is below 3844, so encode yields at most two symbols.
                padTo("00", encode((Math.random() * 3844).toInt().toLong(), radix))
            }.joinToString("")
        }

        /**
         * Generates a Short ID.
         */
        fun generate(): String {
            val serial =
                if (options.interval > 0L) (System.currentTimeMillis() - options.initTime) / options.interval else 0L
            val salts = generateSalts()
            // When the serial is 0 the ID is just the salts, so four salts give eight symbols.
            return if (serial != 0L) {
                encode(serial, radix) + salts
            } else {
                salts
            }
        }
    }
}
