/*
 * Integration tests against the database set up by MediaExample.context, built once and shared
 * through static fields. Before each test every table in the generated schema is truncated. Each
 * test then seeds its own rows with raw SQL or the save methods and checks either the catalog
 * queries on AiRepository or the upsert-and-read behaviour of UserAiService.
 */
package com.jz.jar.media;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.jar.media.repository.AiRepository;
import com.jz.jar.media.service.UserAiService;
import com.jz.jooq.media.DefaultSchema;

import java.util.List;

import org.jooq.DSLContext;
import org.junit.jupiter.api.*;

class MediaTest {
    static DSLContext sql;
    static AiRepository ai;
    static UserAiService user;

    @BeforeAll
    static void start() throws Exception {
        var context = MediaExample.context();
        sql = context.getBean(DSLContext.class);
        ai = context.getBean(AiRepository.class);
        user = context.getBean(UserAiService.class);
    }

    @BeforeEach
    void empty() {
        // Without this, rows from earlier tests would leak into later ones, because the context
        // and database are built only once.
        DefaultSchema.DEFAULT_SCHEMA.getTables().forEach(t -> sql.truncate(t).execute());
    }

    @Test
    void catalog() {
        sql.execute("insert into ai_lesson values ('a1', 1)");
        sql.execute("insert into ai_lesson_section values ('a1', 's2', 2), ('a1', 's1', 1)");
        sql.execute("insert into ai_lesson_section_material values ('a1', 's1', 'm2', 2), ('a1', 's1', 'm1', 1)");
        sql.execute("insert into ai_material values ('m1', 0)");
        assertEquals(1, ai.getLesson("a1").getStatus());
        assertNull(ai.getLesson("x"));
        // Sections are inserted as s2 then s1 but expected as s1, s2, following their third-column
        // values 1 and 2 rather than insertion order.
        assertEquals(List.of("s1", "s2"), ai.getAiSections("a1").stream().map(s -> s.getSectionId()).toList());
        // Both materials belong to section s1 and are expected as m1 then m2, again by the last
        // column and not by insertion order.
        assertEquals(List.of("m1", "m2"), ai.getAiMaterials("a1").stream().map(m -> m.getMaterialId()).toList());
        assertEquals("m1", ai.getMaterial("m1").getId());
    }

    @Test
    void onlineBatch() {
        sql.execute("insert into ai_lesson values ('a1', 1), ('a2', 0)");
        sql.execute("insert into ai_material values ('m1', 1), ('m2', 0)");
        // a2 and m2 are stored with 0, and unknown id x has no row, so only a1 and m1 come back.
        assertEquals(List.of("a1"), ai.mutiGetOnlineLesson(List.of("a1", "a2", "x")).stream().map(l -> l.getAid()).toList());
        assertEquals(List.of("m1"), ai.mutiGetOnlineMaterials(List.of("m1", "m2", "x")).stream().map(m -> m.getId()).toList());
        assertTrue(ai.mutiGetOnlineLesson(List.of()).isEmpty());
    }

    @Test
    void series() {
        sql.execute("insert into ai_pack_serie values ('p1', 'b', 2), ('p1', 'a', 1), ('p2', 'c', 0)");
        assertEquals(List.of("a", "b"), ai.getSeries("p1").stream().map(s -> s.getSerieId()).toList());
    }

    @Test
    void joinAbleCampOpenTimes() {
        sql.execute("insert into ai_pack_camp values ('p1', 30), ('p1', 10), ('p1', 20), ('p1', 40), ('p2', 25)");
        // Worked case: p1 has 10, 20, 30 and 40. With 20 and 2 the expected result is the first
        // two values from 20 upward in ascending order. So 10 is too early, 40 falls past the
        // limit, and 25 belongs to p2.
        assertEquals(List.of(20L, 30L), ai.getJoinAbleCampOpenTimes("p1", 20, 2));
    }

    @Test
    void campClasses() {
        // No class exists yet, so the lookup returns null.
        assertNull(ai.getRecentClass("p1", 10));
        ai.createCampClass("c1", "1", "p1", 10, 1);
        ai.createCampClass("c2", "2", "p1", 10, 2);
        ai.createCampClass("c3", "3", "p1", 10, 2);
        assertEquals("c2", ai.getRecentClass("p1", 10).getCid());
        assertEquals("1", ai.getClassInfo("c1").getClassNo());
    }

    @Test
    void pack() {
        user.savePack("u1", "s1", "p1", 10, "c1");
        user.savePack("u1", "s1", "p1", 20, "c2");
        // The second save overwrote the open time and class id on the same uid-and-pack row.
        assertEquals("UserAiPack (u1, s1, p1, 20, c2)", user.getPack("u1", "p1").toString());
        // s1 is only the suid, and getPack searches by uid, so nothing matches.
        assertNull(user.getPack("s1", "p1"));
    }

    @Test
    void lessonProgress() {
        user.saveLesson("s1", "p1", "a1", 0, "x1", "m1");
        user.saveLesson("s1", "p1", "a1", 1, "x2", "m2");
        user.saveLesson("s1", "p2", "a2", 0, "x1", "m1");
        assertEquals("UserAiLesson (s1, p1, a1, 1, x2, m2)", user.getLesson("s1", "p1", "a1").toString());
        // p2's lesson is excluded by the pack id filter.
        assertEquals(List.of("a1"), user.getLessons("s1", "p1").stream().map(l -> l.getAid()).toList());
    }

    @Test
    void sectionProgress() {
        user.saveSection("s1", "p1", "a1", "x1", 1, "m1");
        user.saveSection("s1", "p1", "a2", "x1", 0, "m2");
        user.saveSection("s1", "p1", "a1", "x2", 0, "m3");
        assertEquals(1, user.getSection("s1", "p1", "a1", "x1").getStatus());
        assertEquals("m2", user.getSection("s1", "p1", "a2", "x1").getCurrentMaterialId());
        // Sorted here because getSections applies no ordering.
        assertEquals(List.of("x1", "x2"), user.getSections("s1", "p1", "a1").stream().map(s -> s.getSectionId()).sorted().toList());
    }

    @Test
    void homework() {
        user.saveHomework("s1", "p1", "a1", "m1", "old.png");
        user.saveHomework("s1", "p1", "a1", "m1", "new.png");
        user.saveHomework("s1", "p1", "a1", "m2", "two.png");
        // m1 now holds the newer picture, x has no row, and m2 is not requested.
        assertEquals(List.of("new.png"), user.mutiGetHomework("s1", "p1", "a1", List.of("m1", "x")).stream().map(h -> h.getPic()).toList());
        assertTrue(user.mutiGetHomework("s1", "p1", "a1", List.of()).isEmpty());
    }
}
