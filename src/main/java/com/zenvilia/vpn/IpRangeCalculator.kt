package com.zenvilia.vpn

import kotlin.ranges.LongRange

/**
 * Calculates AllowedIPs from excluded CIDRs.
 *
 * Computes the complement of (all IPv4 space) minus (excluded ranges)
 * by subtracting CIDR blocks from the full IPv4 range.
 */
object IpRangeCalculator {

    fun buildAllowedIPs(excludedCidrs: List<String>): String {
        if (excludedCidrs.isEmpty()) return "0.0.0.0/0, ::/0"

        // Start with full IPv4 range: 0.0.0.0/0 → [0, 0xFFFFFFFF]
        var ranges: List<LongRange> = mutableListOf(0L..0xFFFFFFFFL)

        for (cidr in excludedCidrs) {
            try {
                val (start, prefixLen) = parseCidr(cidr)
                val end = (1L shl (32 - prefixLen)) - 1 + start
                ranges = subtractRange(ranges, start..end)
            } catch (e: Exception) {
                // Malformed entries are skipped
            }
        }

        val result = ranges.flatMap { rangeToCidrs(it) }
        // IPv6 is always left routed. If every IPv4 address is excluded, only "::/0" remains.
        return if (result.isEmpty()) "::/0"
        else result.joinToString(", ") + ", ::/0"
    }

    /** Returns the masked network address and the prefix length. */
    private fun parseCidr(cidr: String): Pair<Long, Int> {
        val (ip, prefix) = cidr.split("/")
        val prefixLen = prefix.toInt()
        val ipLong = ipToLong(ip)
        val mask = 0xFFFFFFFFL shl (32 - prefixLen) and 0xFFFFFFFFL
        val start = ipLong and mask
        return start to prefixLen
    }

    private fun ipToLong(ip: String): Long {
        val parts = ip.split(".")
        return (parts[0].toLong() shl 24) or
                (parts[1].toLong() shl 16) or
                (parts[2].toLong() shl 8) or
                parts[3].toLong()
    }

    private fun longToIp(ip: Long): String {
        return "${(ip shr 24) and 0xFF}.${(ip shr 16) and 0xFF}.${(ip shr 8) and 0xFF}.${ip and 0xFF}"
    }

    /** Subtract a single range from the list of ranges (allowed set). */
    private fun subtractRange(ranges: List<LongRange>, toSubtract: LongRange): List<LongRange> {
        val result = mutableListOf<LongRange>()
        for (range in ranges) {
            // Pieces are added in input order, so the list stays sorted and non-overlapping.
            if (toSubtract.last < range.first || toSubtract.first > range.last) {
                // No overlap
                result.add(range)
            } else {
                // Left part (before toSubtract)
                if (range.first < toSubtract.first) {
                    result.add(range.first until toSubtract.first)
                }
                // Right part (after toSubtract)
                if (range.last > toSubtract.last) {
                    result.add(toSubtract.last + 1 .. range.last)
                }
            }
        }
        return result
    }

    /**
     * Convert a LongRange into the minimal set of CIDR prefixes
     * that exactly cover that range.
     */
    private fun rangeToCidrs(range: LongRange): List<String> {
        val result = mutableListOf<String>()
        var start = range.first
        val end = range.last

        while (start <= end) {
            // Find the largest block that is aligned at `start` and fits in the range
            var hostBits = 32
            // A single address (hostBits 0) always fits, so every pass adds a block.
            while (hostBits > 0) {
                val blockSize = 1L shl hostBits
                if (((blockSize - 1) and start) == 0L && start + blockSize - 1 <= end) break
                hostBits--
            }
            val prefix = 32 - hostBits
            val blockSize = 1L shl hostBits
            result.add("${longToIp(start)}/$prefix")
            start += blockSize
            if (start > 0xFFFFFFFFL) break
        }
        return result
    }

    /**
     * Collect all CIDRs from selected predefined groups.
     */
    fun collectCidrsFromGroups(excludedGroupIds: Set<String>): List<String> {
        val groups = SplitTunnelRepository.predefinedGroups.filter { it.id in excludedGroupIds }
        // Groups may share CIDRs, so duplicates are dropped.
        return groups.flatMap { it.cidrs }.distinct()
    }
}
