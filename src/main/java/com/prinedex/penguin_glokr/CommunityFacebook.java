package com.prinedex.penguin_glokr;

/** 페이스북 공유 객체. SceneGame에 필드(communityFacebook)만 있고 쓰는 곳은 없다. */
public class CommunityFacebook {
}
