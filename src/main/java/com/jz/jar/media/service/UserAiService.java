/*
 * Spring service, created lazily, that passes each call unchanged to UserAiRepository and adds no
 * logic of its own. It covers a student's homework pictures, pack enrollment, lesson progress and
 * section progress. Ids nest as pack pid, then lesson aid, then sectionId or materialId, and most
 * methods key on suid. Null results and duplicate handling come entirely from the repository.
 */
package com.jz.jar.media.service;

import com.jz.jar.media.repository.UserAiRepository;
import com.jz.jooq.media.tables.pojos.UserAiHomework;
import com.jz.jooq.media.tables.pojos.UserAiLesson;
import com.jz.jooq.media.tables.pojos.UserAiLessonSection;
import com.jz.jooq.media.tables.pojos.UserAiPack;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy
@Service
public class UserAiService {
    @Autowired
    private UserAiRepository userAiRepository;

    public void saveHomework(String suid, String pid, String aid, String materialId, String pic) {
        userAiRepository.saveHomework(suid, pid, aid, materialId, pic);
    }

    public List<UserAiHomework> mutiGetHomework(String suid, String pid, String aid, Collection<String> materialIds) {
        return userAiRepository.mutiGetHomework(suid, pid, aid, materialIds);
    }

    /**
     * Stores both uid and suid with the chosen camp open time and class cid.
     */
    public void savePack(String uid, String suid, String pid, long openTime, String cid) {
        userAiRepository.savePack(uid, suid, pid, openTime, cid);
    }

    /**
     * Looked up by uid and pid, unlike the lesson and section methods, which take suid.
     */
    public UserAiPack getPack(String uid, String pid) {
        return userAiRepository.getPack(uid, pid);
    }

    public void saveLesson(String suid, String pid, String aid, int status, String currentSectionId, String currentMaterialId) {
        userAiRepository.saveLesson(suid, pid, aid, status, currentSectionId, currentMaterialId);
    }

    public List<UserAiLesson> getLessons(String suid, String pid) {
        return userAiRepository.getLessons(suid, pid);
    }

    public UserAiLesson getLesson(String suid, String pid, String aid) {
        return userAiRepository.getLesson(suid, pid, aid);
    }

    /**
     * Progress for one section, including the material reached within it.
     */
    public void saveSection(String suid, String pid, String aid, String sectionId, int status, String currentMaterialId) {
        userAiRepository.saveSection(suid, pid, aid, sectionId, status, currentMaterialId);
    }

    public List<UserAiLessonSection> getSections(String suid, String pid, String aid) {
        return userAiRepository.getSections(suid, pid, aid);
    }

    public UserAiLessonSection getSection(String suid, String pid, String aid, String sectionId) {
        return userAiRepository.getSection(suid, pid, aid, sectionId);
    }
}
