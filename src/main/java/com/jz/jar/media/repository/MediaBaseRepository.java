/*
 * Gives subclasses one shared, Spring-injected jOOQ DSLContext to run queries with.
 */
package com.jz.jar.media.repository;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class MediaBaseRepository {
    @Autowired
    protected DSLContext mediaCtx;
}
