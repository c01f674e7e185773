<?xml version="1.0" encoding="euc-kr"?>
<profiles>
	<profile profile_package="com.prinedex.penguin_glokr" profile_carrier="LGT" profile_type="NEWS" profile_version="1.0">
		<appId>Q02D10134511</appId>
		<newsBanner_url>http://127.0.0.1:28080/preload/banner.png</newsBanner_url>
		<callback_url>http://www.publisher.example/event</callback_url>
		<alarm_type>ALERT</alarm_type>
		<alarm_repeat>1</alarm_repeat>
		<title>새 소식</title>
		<message>새 스테이지가 열렸습니다.</message>
		<alarm_title>알림</alarm_title>
		<alarm_message>펭귄 친구들이 기다리고 있어요!</alarm_message>
		<alarm_callback_url>http://www.publisher.example/event</alarm_callback_url>
		<refresh_time>0</refresh_time>
	</profile>
</profiles>
