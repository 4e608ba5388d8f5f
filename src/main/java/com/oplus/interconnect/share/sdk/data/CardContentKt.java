package com.oplus.interconnect.share.sdk.data;

import com.oplus.interconnect.share.InternalSharedCardContentParams;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class CardContentKt {
    /**
     * Converts the text lines one by one, keeping their order. An empty list gives params with no
     * text lines, and a null content throws.
     */
    public static final InternalSharedCardContentParams toInternalCardContentParams(CardContent content) {
        InternalSharedCardContentParams.Builder builder = InternalSharedCardContentParams.newBuilder();
        Iterable textLines = content.getTextLines();
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(textLines, 10));
        for (TextLine textLine : (Iterable<TextLine>) textLines) {
            arrayList.add(TextLineKt.toInternalTextLineParams(textLine));
        }
        builder.addAllTextLine(arrayList);
        return builder.build();
    }
}
