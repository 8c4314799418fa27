/*
 * Lets Flags values and BitMask values be OR-combined into a new BitMask, masked with AND against
 * a raw Long, tested for a flag and have a flag cleared. Each operation returns a fresh BitMask
 * and leaves its operands unchanged.
 */
package com.jalvoria.mobile.appyparking.core.util

interface Flags {
    val bit: Long
    fun toBitMask(): BitMask {
        return BitMask(bit)
    }
}

infix fun Flags.and(other: Long): BitMask {
    return BitMask(this.bit and other)
}

infix fun <T : Flags> Flags.or(other: T): BitMask {
    return BitMask(this.bit or other.bit)
}

operator fun Flags.plus(other: Flags): BitMask {
    return BitMask(this.bit or other.bit)
}

infix fun BitMask.or(other: Flags): BitMask {
    return BitMask(this.value or other.bit)
}

operator fun BitMask.plus(other: BitMask): BitMask {
    return BitMask(this.value or other.value)
}

operator fun BitMask.plus(other: Flags): BitMask {
    return BitMask(this.value or other.bit)
}

infix fun <T : Flags> BitMask.hasFlag(which: T): Boolean {
    // An empty mask never matches. A positive mask never matches a zero flag. Otherwise all of the
    // flag's bits must be set: 0b101 hasFlag 0b100 gives 0b100 == 0b100, which is true.
    return this.value != 0L && (this.value <= 0 || which.bit != 0L) && this.value and which.bit == which.bit
}

fun <T : Flags> BitMask.unset(which: T): BitMask {
    // Clears only the flag's bits: 0b111 unset 0b010 gives 0b101.
    return BitMask(this.value and which.bit.inv())
}
