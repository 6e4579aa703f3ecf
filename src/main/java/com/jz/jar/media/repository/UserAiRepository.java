/*
 * Stores and reads a user's AI course progress in four tables: the opened pack, per-lesson
 * progress, per-section progress and homework pictures per material. All four save methods are
 * upserts. Each inserts a row or, when the row collides with an existing key, overwrites only the
 * columns listed after onDuplicateKeyUpdate, so a repeat call replaces progress instead of
 * failing. The single-row getters return null when nothing matches, and the list getters return an
 * empty list.
 */
package com.jz.jar.media.repository;

import com.jz.jooq.media.Tables;
import com.jz.jooq.media.tables.UserAiHomework;
import com.jz.jooq.media.tables.UserAiLesson;
import com.jz.jooq.media.tables.UserAiLessonSection;
import com.jz.jooq.media.tables.UserAiPack;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserAiRepository extends MediaBaseRepository {
    private static final UserAiPack UAP = Tables.USER_AI_PACK;
    private static final UserAiLesson UAL = Tables.USER_AI_LESSON;
    private static final UserAiLessonSection UALS = Tables.USER_AI_LESSON_SECTION;
    private static final UserAiHomework UAH = Tables.USER_AI_HOMEWORK;

    /**
     * On a duplicate key only PIC is replaced, so a second upload for the same material leaves one
     * row holding the newest picture.
     */
    public void saveHomework(String suid, String pid, String aid, String materialId, String pic) {
        mediaCtx.insertInto(UAH, UAH.SUID, UAH.PID, UAH.AID, UAH.MATERIAL_ID, UAH.PIC)
                .values(suid, pid, aid, materialId, pic)
                .onDuplicateKeyUpdate()
                .set(UAH.PIC, pic)
                .execute();
    }

    /**
     * Matches rows for one user, pack and lesson whose material id is in materialIds. Ids without
     * homework are simply absent from the result, and an empty collection yields an empty list.
     */
    public List<com.jz.jooq.media.tables.pojos.UserAiHomework> mutiGetHomework(String suid, String pid, String aid, Collection<String> materialIds) {
        return mediaCtx.selectFrom(UAH)
                .where(UAH.SUID.eq(suid).and(UAH.PID.eq(pid)).and(UAH.AID.eq(aid)).and(UAH.MATERIAL_ID.in(materialIds)))
                .fetchInto(com.jz.jooq.media.tables.pojos.UserAiHomework.class);
    }

    /**
     * UID and PID are not in the update set, so an existing row keeps them while SUID, OPEN_TIME
     * and CID take the new values.
     */
    public void savePack(String uid, String suid, String pid, long openTime, String cid) {
        mediaCtx.insertInto(UAP, UAP.UID, UAP.SUID, UAP.PID, UAP.OPEN_TIME, UAP.CID)
                .values(uid, suid, pid, openTime, cid)
                .onDuplicateKeyUpdate()
                .set(UAP.SUID, suid).set(UAP.OPEN_TIME, openTime).set(UAP.CID, cid)
                .execute();
    }

    /**
     * Looks up by uid, not suid. fetchAnyInto returns null when no row matches and one arbitrary
     * row if several do.
     */
    public com.jz.jooq.media.tables.pojos.UserAiPack getPack(String uid, String pid) {
        return mediaCtx.selectFrom(UAP)
                .where(UAP.UID.eq(uid).and(UAP.PID.eq(pid)))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.UserAiPack.class);
    }

    /**
     * A repeated call for the same lesson overwrites status and the current section and material
     * pointers.
     */
    public void saveLesson(String suid, String pid, String aid, int status, String currentSectionId, String currentMaterialId) {
        mediaCtx.insertInto(UAL, UAL.SUID, UAL.PID, UAL.AID, UAL.STATUS, UAL.CURRENT_SECTION_ID, UAL.CURRENT_MATERIAL_ID)
                .values(suid, pid, aid, status, currentSectionId, currentMaterialId)
                .onDuplicateKeyUpdate()
                .set(UAL.STATUS, status).set(UAL.CURRENT_SECTION_ID, currentSectionId).set(UAL.CURRENT_MATERIAL_ID, currentMaterialId)
                .execute();
    }

    public List<com.jz.jooq.media.tables.pojos.UserAiLesson> getLessons(String suid, String pid) {
        return mediaCtx.selectFrom(UAL)
                .where(UAL.SUID.eq(suid).and(UAL.PID.eq(pid)))
                .fetchInto(com.jz.jooq.media.tables.pojos.UserAiLesson.class);
    }

    public com.jz.jooq.media.tables.pojos.UserAiLesson getLesson(String suid, String pid, String aid) {
        return mediaCtx.selectFrom(UAL)
                .where(UAL.SUID.eq(suid).and(UAL.PID.eq(pid)).and(UAL.AID.eq(aid)))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.UserAiLesson.class);
    }

    /**
     * A colliding row has only status and current material replaced; the section id and other
     * identifiers stay as they were.
     */
    public void saveSection(String suid, String pid, String aid, String sectionId, int status, String currentMaterialId) {
        mediaCtx.insertInto(UALS, UALS.SUID, UALS.PID, UALS.AID, UALS.SECTION_ID, UALS.STATUS, UALS.CURRENT_MATERIAL_ID)
                .values(suid, pid, aid, sectionId, status, currentMaterialId)
                .onDuplicateKeyUpdate()
                .set(UALS.STATUS, status).set(UALS.CURRENT_MATERIAL_ID, currentMaterialId)
                .execute();
    }

    /**
     * No ordering is applied, so callers cannot rely on row order.
     */
    public List<com.jz.jooq.media.tables.pojos.UserAiLessonSection> getSections(String suid, String pid, String aid) {
        return mediaCtx.selectFrom(UALS)
                .where(UALS.SUID.eq(suid).and(UALS.PID.eq(pid)).and(UALS.AID.eq(aid)))
                .fetchInto(com.jz.jooq.media.tables.pojos.UserAiLessonSection.class);
    }

    public com.jz.jooq.media.tables.pojos.UserAiLessonSection getSection(String suid, String pid, String aid, String sectionId) {
        return mediaCtx.selectFrom(UALS)
                .where(UALS.SUID.eq(suid).and(UALS.PID.eq(pid)).and(UALS.AID.eq(aid)).and(UALS.SECTION_ID.eq(sectionId)))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.UserAiLessonSection.class);
    }
}
