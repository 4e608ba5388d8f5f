package io.bytes

import byteutil.SegmentIndex
import java.security.MessageDigest

/**
 * Holds bytes split across several arrays. The first segments.size entries of directory are
 * cumulative end offsets, and the rest are each segment's start index inside its own array.
 */
internal class SegmentedByteString (
    @Transient internal val segments: Array<ByteArray>,
    @Transient internal val directory: IntArray
) : BitmapCodec(BitmapCodec.EMPTY.data) {

    private fun writeReplace(): Any = toByteString()

    override fun toAsciiLowercase(): BitmapCodec {
        return toByteString().toAsciiLowercase()
    }

    override fun writeTo(buffer: ExtraStatus, offset: Int, byteCount: Int) {
        var pos = offset
        val segmentCount = segments.size
        // Starts at the segment that holds offset, not at segment zero.
        var s = SegmentIndex.binarySearch(this, offset)
        val limit = offset + byteCount
        while (pos < limit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentLimit = directory[s]
            val segmentPos = directory[segmentCount + s]
            val byteCount = minOf(limit, segmentLimit) - pos
            // Example: with directory [3, 8, 0, 2], pos 5 is in segment 1 at array index 2 + (5 -
            // 3) = 4.
            val start = segmentPos + (pos - segmentOffset)
            val end = start + byteCount
            val bs = segments[s]
            val segment = Segment(bs, start, end, true, false)
            // The buffer keeps a circular list. A first segment links to itself; later ones are
            // pushed after the tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                buffer.head!!.prev!!.push(segment)
            }
            pos += byteCount
            s += 1
        }
        buffer.size = buffer.size + byteCount
    }

    fun concatSegments(): ByteArray {
        val result = ByteArray(size)
        val segmentCount = segments.size
        var p = 0
        var i = 0
        var pos = 0
        while (i < segmentCount) {
            val segmentPos = directory[segmentCount + i]
            val segmentLimit = directory[i]
            // A segment's length is the gap between consecutive cumulative limits. For [3, 8, ...]
            // the lengths are 3 and 5.
            val segmentSize = segmentLimit - p
            val bs = segments[i]
            bs.copyInto(result, pos, segmentPos, segmentPos + segmentSize)

            pos += segmentSize
            p = segmentLimit
            i++
        }
        return result
    }

    fun toByteString(): BitmapCodec {
        return BitmapCodec(concatSegments())
    }

    override fun base64(): String {
        return toByteString().base64()
    }

    override fun digest(algorithm: String): BitmapCodec {
        val messageDigest = MessageDigest.getInstance(algorithm)
        val segmentCount = segments.size
        var pos = 0
        var s = 0
        while (s < segmentCount) {
            val segmentPos = directory[segmentCount + s]
            val segmentLimit = directory[s]
            // Feeds each segment slice in order, so the digest equals one taken over the
            // contiguous bytes.
            messageDigest.update(segments[s], segmentPos, segmentLimit - pos)
            pos = segmentLimit
            s++
        }
        return BitmapCodec(messageDigest.digest())
    }

    /**
     * Requires at least one segment.
     */
    override fun computeSize(): Int {
        // Each index in directory holds the cumulative byte count up to the end of that segment.
        // So the entry of the last segment is the total number of bytes.
        return directory[segments.size - 1]
    }

    override fun hex(): String {
        return toByteString().hex()
    }

    override fun toByteArray(): ByteArray {
        return concatSegments()
    }

    override fun getByte(index: Int): Byte {
        // The index must fall in [0, total size) before the segment search runs.
        checkOffsetAndCount(directory[segments.size - 1].toLong(), index.toLong(), 1L)
        val segment = SegmentIndex.binarySearch(this, index)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        // Example: with directory [3, 8, 0, 2], index 5 reads segments[1][5 - 3 + 2], which is
        // segments[1][4].
        val position = index - segmentOffset + segmentPos
        return segments[segment][position]
    }

    override fun equals(other: Any?): Boolean {
        // Sizes are compared first, so rangeEquals only runs over equal lengths.
        return other === this || other is BitmapCodec
                && other.size == size
                && rangeEquals(0, other, 0, size)
    }

    override fun hashCode(): Int {
        var result = cachedHash()
        // Zero means not yet computed. Content whose hash is zero is recomputed on every call.
        if (result != 0) return result
        // Same as hashing all bytes in order, walked segment by segment.
        result = 1
        val segmentCount = segments.size
        var i = 0
        var p = 0
        while (i < segmentCount) {
            var segmentPos = directory[segmentCount + i]
            val segmentLimit = directory[i]
            val bs = segments[i]
            // Turns the cumulative end into an exclusive index inside this segment's array.
            val limit = segmentLimit - p + segmentPos
            while (segmentPos < limit) {
                // The byte is sign-extended to Int before it is added.
                result = result * 31 + bs[segmentPos]
                segmentPos++
            }
            i++
            p = segmentLimit
        }
        cacheHash(result)
        return result
    }

    override fun toString(): String {
        return toByteString().toString()
    }

    override fun rangeEquals(
        offset: Int,
        other: BitmapCodec,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Out-of-range offsets give false rather than throwing. The ByteArray overload checks the
        // bounds of other.
        if (offset < 0 || offset > size - byteCount) return false
        var otherOffset = otherOffset
        var i = 0
        var p = offset
        val segmentCount = segments.size
        var s = SegmentIndex.binarySearch(this, offset)
        val limit = offset + byteCount
        while (p < limit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentLimit = directory[s]
            val segmentPos = directory[segmentCount + s]
            val byteCount = minOf(limit, segmentLimit) - p
            // Compares each slice of this string against the matching range of other, one segment
            // at a time.
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos + (p - segmentOffset), byteCount)) {
                return false
            }
            otherOffset += byteCount
            i = p + byteCount
            s++
            p = i
        }
        return true
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        // Both ranges are checked up front, so a bad range returns false.
        if (offset < 0 || offset > size - byteCount
            || otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        var otherPos = otherOffset
        var p = offset
        val segmentCount = segments.size
        var s = SegmentIndex.binarySearch(this, offset)
        val limit = offset + byteCount
        while (p < limit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentLimit = directory[s]
            val segmentPos = directory[segmentCount + s]
            val byteCount = minOf(limit, segmentLimit) - p
            if (!arrayRangeEquals(
                    segments[s], segmentPos + (p - segmentOffset), other, otherPos, byteCount
                )
            ) {
                return false
            }
            otherPos += byteCount
            p += byteCount
            s++
        }
        return true
    }

}
