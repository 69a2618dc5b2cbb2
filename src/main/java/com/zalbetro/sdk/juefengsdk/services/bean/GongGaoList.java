package com.zalbetro.sdk.juefengsdk.services.bean;

import java.util.List;

/**
 * Reply of the announcement list; data is a JSON array of announcements.
 */
public class GongGaoList extends ReplyBean<List<GongGaoBean>> {
}
