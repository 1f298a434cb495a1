/*
 * Parses newline-separated datagram text into CommandDatagram batches and builds cookbook text
 * from recorded lines. recordCommandDatagram appends lines to a caller-held StringBuffer, and
 * generateCookbook puts a header datagram carrying the line count in front of that buffer.
 */
package com.selvotra.k.procotol.utils;

import com.selvotra.k.procotol.request.CommandDatagram;

import java.util.ArrayList;
import java.util.List;

public abstract class CookbookUtils {


    public static List<CommandDatagram> loadCommandDatagram(String commandDatagram) {
        return loadCommandDatagram(commandDatagram.split("\n"));
    }

    public static List<CommandDatagram> loadCommandDatagram(String[] commandDatagram) {
        List<CommandDatagram> cdList = new ArrayList<>();
        CommandDatagram cd = new CommandDatagram();
        String commandHead = "";
        boolean addHead;
        int datagramIndex = 0;
        // A first line exactly 16 characters long, once "\r" is removed, is taken as the head; if
        // loadDatagramHead rejects it the method returns null, otherwise body lines start at index
        // 1.
        if (commandDatagram[0].replace("\r", "").length() == 16) {
            commandHead = commandDatagram[0].replace("\r", "");
            addHead = cd.loadDatagramHead(commandHead);
            if (!addHead) return null;
            else datagramIndex = 1;
        }

        int startIndex = datagramIndex;
        while (datagramIndex < commandDatagram.length) {

            // Empty lines are skipped; one line rejected by loadSubDatagram drops all batches and
            // the method returns null.
            if ((!"".equals(commandDatagram[datagramIndex])) && !cd.loadSubDatagram(commandDatagram[datagramIndex].replace("\r", ""))) {
                cdList = null;
                break;
            }

            // A fresh datagram carrying the same head starts at each index past startIndex whose offset
            // from startIndex is divisible by 126.
            if (datagramIndex != startIndex && ((datagramIndex - startIndex) % 126 == 0)) {
                // The boundary line is loaded before the batch closes, so with startIndex 1 the
                // first batch holds indices 1..127 (127 lines) and each later batch 126.
                cdList.add(cd);
                cd = new CommandDatagram();
                if (!"".equals(commandHead)) cd.loadDatagramHead(commandHead);
            }

            datagramIndex++;
        }
        if (cdList != null) cdList.add(cd);
        return cdList;
    }

    public static StringBuffer recordCommandDatagram(StringBuffer datagramCache, String datagram) {
        if (datagramCache == null) datagramCache = null;
        else {
            datagramCache.append(datagram);
            datagramCache.append("\n");
        }
        return datagramCache;
    }

    public static String generateCookbook(StringBuffer datagramCache) {
        StringBuffer cookbook = new StringBuffer();
        // Each recorded line ends in "\n", so the split count is the number of recorded lines,
        // e.g. "a\nb\n" gives 2.
        int datagramSize = datagramCache.toString().split("\n").length;
        CommandDatagram dommand = new CommandDatagram();
        dommand.setPackageType(0);
        dommand.setTotalDatagram(datagramSize);
        cookbook.append(dommand.exportCommandDatagram());
        cookbook.append("\n");
        cookbook.append(datagramCache);
        return cookbook.toString();
    }
}
