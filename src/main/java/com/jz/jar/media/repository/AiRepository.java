/*
 * Reads AI lessons, lesson sections, section materials, materials, pack series and camp data from
 * the media database, and inserts camp classes there, through the inherited mediaCtx jOOQ context.
 * Each method runs one query and maps rows into the generated POJOs. Lessons and materials can be
 * loaded one at a time by id, or in bulk limited to online rows. Camp classes are keyed by pack id
 * and open time: one query lists upcoming open times, one finds the highest-SEQ class for a time,
 * and one inserts a class.
 */
package com.jz.jar.media.repository;

import com.jz.jooq.media.Tables;
import com.jz.jooq.media.tables.AiLesson;
import com.jz.jooq.media.tables.AiLessonSection;
import com.jz.jooq.media.tables.AiLessonSectionMaterial;
import com.jz.jooq.media.tables.AiMaterial;
import com.jz.jooq.media.tables.AiPackCamp;
import com.jz.jooq.media.tables.AiPackCampClass;
import com.jz.jooq.media.tables.AiPackSerie;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AiRepository extends MediaBaseRepository{
    /**
     * Short aliases for the generated jOOQ tables, shared by every query below.
     */
    private static final AiLesson AL = Tables.AI_LESSON;
    private static final AiLessonSection ALS = Tables.AI_LESSON_SECTION;
    private static final AiLessonSectionMaterial ALSM = Tables.AI_LESSON_SECTION_MATERIAL;
    private static final AiMaterial AM = Tables.AI_MATERIAL;
    private static final AiPackSerie APS = Tables.AI_PACK_SERIE;
    private static final AiPackCamp APC = Tables.AI_PACK_CAMP;
    private static final AiPackCampClass APCC = Tables.AI_PACK_CAMP_CLASS;

    /**
     * fetchAnyInto returns the first matching row, or null when no lesson has this aid.
     */
    public com.jz.jooq.media.tables.pojos.AiLesson getLesson(String aid) {
        return mediaCtx.selectFrom(AL)
                .where(AL.AID.eq(aid))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.AiLesson.class);
    }

    /**
     * Only rows with STATUS 1 come back, so ids without an online row are dropped and the list can
     * be shorter than the input. Its order follows the database, not the collection.
     */
    public List<com.jz.jooq.media.tables.pojos.AiLesson> mutiGetOnlineLesson(Collection<String> aids) {
        return mediaCtx.selectFrom(AL)
                .where(AL.AID.in(aids).and(AL.STATUS.eq(1)))
                .fetchInto(com.jz.jooq.media.tables.pojos.AiLesson.class);
    }

    /**
     * Sections of one lesson in ascending SEQ order; the list is empty when the lesson has none.
     */
    public List<com.jz.jooq.media.tables.pojos.AiLessonSection> getAiSections(String aid) {
        return mediaCtx.selectFrom(ALS)
                .where(ALS.AID.eq(aid))
                .orderBy(ALS.SEQ.asc())
                .fetchInto(com.jz.jooq.media.tables.pojos.AiLessonSection.class);
    }

    /**
     * Loads the materials of every section of the lesson in one query, ordered by SEQ across the
     * whole lesson.
     */
    public List<com.jz.jooq.media.tables.pojos.AiLessonSectionMaterial> getAiMaterials(String aid) {
        return mediaCtx.selectFrom(ALSM)
                .where(ALSM.AID.eq(aid))
                .orderBy(ALSM.SEQ.asc())
                .fetchInto(com.jz.jooq.media.tables.pojos.AiLessonSectionMaterial.class);
    }

    public com.jz.jooq.media.tables.pojos.AiMaterial getMaterial(String id) {
        return mediaCtx.selectFrom(AM)
                .where(AM.ID.eq(id))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.AiMaterial.class);
    }

    /**
     * Uses the same STATUS 1 filter as mutiGetOnlineLesson, so offline or unknown ids are left
     * out.
     */
    public List<com.jz.jooq.media.tables.pojos.AiMaterial> mutiGetOnlineMaterials(Collection<String> ids) {
        return mediaCtx.selectFrom(AM)
                .where(AM.ID.in(ids).and(AM.STATUS.eq(1)))
                .fetchInto(com.jz.jooq.media.tables.pojos.AiMaterial.class);
    }

    public List<com.jz.jooq.media.tables.pojos.AiPackSerie> getSeries(String pid) {
        return mediaCtx.selectFrom(APS)
                .where(APS.PID.eq(pid))
                .orderBy(APS.SEQ.asc())
                .fetchInto(com.jz.jooq.media.tables.pojos.AiPackSerie.class);
    }

    /**
     * Earliest open times at or after minOpenTime, ascending, capped at size. For example, camps
     * at 900, 1200, 1500 and 1800 with minOpenTime 1000 and size 2 give [1200, 1500].
     */
    public List<Long> getJoinAbleCampOpenTimes(String pid, long minOpenTime, int size) {
        return mediaCtx.select(APC.OPEN_TIME).from(APC).where(APC.PID.eq(pid).and(APC.OPEN_TIME.ge(minOpenTime)))
                .orderBy(APC.OPEN_TIME.asc())
                .limit(size)
                .fetchInto(Long.class);
    }

    /**
     * Takes the class with the highest SEQ for this pack and open time, or null when none exists.
     */
    public com.jz.jooq.media.tables.pojos.AiPackCampClass getRecentClass(String pid, long openTime) {
        return mediaCtx.selectFrom(APCC).where(APCC.PID.eq(pid).and(APCC.OPEN_TIME.eq(openTime)))
                .orderBy(APCC.SEQ.desc())
                .limit(1)
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.AiPackCampClass.class);
    }

    /**
     * An insert that hits an existing key is skipped without error, so the caller cannot tell
     * whether a row was added. CREATE_TIME is in epoch milliseconds.
     */
    public void createCampClass(String cid, String classNo, String pid, long openTime, int seq) {
        mediaCtx.insertInto(APCC, APCC.CID, APCC.CLASS_NO, APCC.PID, APCC.OPEN_TIME, APCC.SEQ, APCC.CREATE_TIME)
                .values(cid, classNo, pid, openTime, seq, System.currentTimeMillis())
                .onDuplicateKeyIgnore()
                .execute();
    }

    /**
     * Returns null when no class has this cid.
     */
    public com.jz.jooq.media.tables.pojos.AiPackCampClass getClassInfo(String cid) {
        return mediaCtx.selectFrom(APCC)
                .where(APCC.CID.eq(cid))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.AiPackCampClass.class);
    }
}
