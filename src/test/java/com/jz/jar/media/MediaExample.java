/*
 * Builds a Spring context around one DSLContext pointed at a MariaDB database and loads the schema
 * from a classpath script. It then runs a short demo that creates a camp class and a user pack and
 * prints both back.
 */
package com.jz.jar.media;

import com.jz.jar.media.repository.AiRepository;
import com.jz.jar.media.service.UserAiService;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The example: wires the library up as a calling Spring program does. */
public class MediaExample {
    public static AnnotationConfigApplicationContext context() throws Exception {
        String url = System.getProperty("media.url", "jdbc:mariadb://127.0.0.1:3306/test");
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Registered before refresh so that the repositories' @Autowired mediaCtx field resolves
        // to this bean.
        context.registerBean("mediaCtx", DSLContext.class, () -> DSL.using(url, "root", ""));
        context.scan("com.jz.jar.media");
        context.refresh();
        String schema = new String(MediaExample.class.getResourceAsStream("/media.sql").readAllBytes());
        // strip removes trailing whitespace, so whatever follows the last semicolon is empty and
        // split discards it. Each remaining piece runs as one statement in a single batch.
        context.getBean(DSLContext.class).batch(schema.strip().split(";")).execute();
        return context;
    }

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = context()) {
            AiRepository aiRepository = context.getBean(AiRepository.class);
            aiRepository.createCampClass("c1", "1", "p1", 1000L, 1);
            System.out.println(aiRepository.getClassInfo("c1"));
            UserAiService userAiService = context.getBean(UserAiService.class);
            userAiService.savePack("u1", "s1", "p1", 1000L, "c1");
            System.out.println(userAiService.getPack("u1", "p1"));
        }
    }
}
