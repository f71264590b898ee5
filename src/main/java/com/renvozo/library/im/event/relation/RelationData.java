/*
 * Immutable relation payload, with converters to and from the protobuf Relation.RelationData
 * message.
 */
package com.renvozo.library.im.event.relation;

import android.text.TextUtils;

import com.renvozo.library.im.protobuf.Relation;

public class RelationData {
    public final int relationType;
    public final int sourceType;
    public final String reason;
    public final String ext;

    public RelationData(int relationType, int sourceType, String reason, String ext) {
        this.relationType = relationType;
        this.sourceType = sourceType;
        this.reason = reason;
        this.ext = ext;
    }

    /**
     * A null or empty reason or ext is sent as "", because protobuf string setters reject null.
     */
    public static Relation.RelationData newPbRelationData(RelationData data) {
        return Relation.RelationData.newBuilder()
                .setRelationType(data.relationType)
                .setSourceType(data.sourceType)
                .setReason(TextUtils.isEmpty(data.reason) ? "" : data.reason)
                .setExt(TextUtils.isEmpty(data.ext) ? "" : data.ext)
                .build();
    }

    /**
     * Protobuf getters yield "" for unset strings, so a null reason sent through newPbRelationData
     * comes back as "", not null.
     */
    public static RelationData formPbRelationData(Relation.RelationData rd) {
        return new RelationData(rd.getRelationType(), rd.getSourceType(), rd.getReason(), rd.getExt());
    }
}
