-- 绍兴 (0575) bundled bus database: built into res/raw/bus.db3 (R.raw.bus) by tools/android-res.sh
-- and copied to the device by DatabaseHelper.copyDatabase. At user_version 6 DatabaseHelper
-- runs no upgrade, so every table the DAOs use is created here.
PRAGMA user_version = 6;

CREATE TABLE setting_preferencesdata (key VARCHAR PRIMARY KEY, value VARCHAR);
INSERT INTO setting_preferencesdata VALUES ('set_city', '0575');
INSERT INTO setting_preferencesdata VALUES ('auto_setting', '15');

CREATE TABLE bushistory (id VARCHAR, name VARCHAR, startName VARCHAR, endName VARCHAR, type INTEGER,
  queryTimes INTEGER, lastQueryTime VARCHAR, cityCode VARCHAR);
CREATE TABLE buslinecollected (lineId VARCHAR, stopId VARCHAR, jingdu DOUBLE, weidu DOUBLE, direction INTEGER,
  phone VARCHAR, isDeleted INTEGER, isUpload INTEGER, cityCode VARCHAR, currentStopName VARCHAR, stopOrder INTEGER,
  earilierStop INTEGER, vibrationCounts INTEGER, soundPath VARCHAR, soundName VARCHAR, ringId VARCHAR,
  isInnerRing VARCHAR, isOpenService INTEGER, queryTimes INTEGER, lastQueryTime VARCHAR, endStopName VARCHAR);
CREATE TABLE transhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, startposition VARCHAR, startlat DOUBLE,
  startlng DOUBLE, endposition VARCHAR, endlat DOUBLE, endlng DOUBLE, queryTimes INTEGER, lastQueryTime VARCHAR);
CREATE TABLE searchpoi (_id INTEGER PRIMARY KEY AUTOINCREMENT, position VARCHAR, address VARCHAR, lat DOUBLE,
  lng DOUBLE, queryTimes INTEGER, lastQueryTime VARCHAR);
CREATE TABLE adinfo (id VARCHAR, adId VARCHAR, pic VARCHAR, showType VARCHAR, link VARCHAR, cid VARCHAR,
  extra VARCHAR, picX VARCHAR);

-- jingdu = longitude, weidu = latitude
CREATE TABLE busstop0575 (stopId VARCHAR PRIMARY KEY, stopName VARCHAR, jingdu DOUBLE, weidu DOUBLE);
INSERT INTO busstop0575 VALUES ('S001', '绍兴北站', 120.5743, 30.0620);
INSERT INTO busstop0575 VALUES ('S002', '绍兴火车站', 120.5790, 30.0125);
INSERT INTO busstop0575 VALUES ('S003', '解放北路', 120.5805, 30.0055);
INSERT INTO busstop0575 VALUES ('S004', '胜利路口', 120.5808, 29.9985);
INSERT INTO busstop0575 VALUES ('S005', '府山公园', 120.5735, 29.9990);
INSERT INTO busstop0575 VALUES ('S006', '城市广场', 120.5815, 29.9930);
INSERT INTO busstop0575 VALUES ('S007', '鲁迅故里', 120.5880, 29.9955);
INSERT INTO busstop0575 VALUES ('S008', '沈园', 120.5920, 29.9950);
INSERT INTO busstop0575 VALUES ('S009', '八字桥', 120.5960, 30.0010);
INSERT INTO busstop0575 VALUES ('S010', '东湖', 120.6580, 30.0080);
INSERT INTO busstop0575 VALUES ('S011', '环城北路', 120.5860, 30.0090);
INSERT INTO busstop0575 VALUES ('S012', '大校场', 120.5760, 29.9890);
INSERT INTO busstop0575 VALUES ('S013', '越城区政府', 120.5700, 29.9800);
INSERT INTO busstop0575 VALUES ('S014', '镜湖新区', 120.5450, 30.0200);

-- one row per line and direction (0 up, 1 down)
CREATE TABLE busLine0575 (lineId VARCHAR PRIMARY KEY, lineName VARCHAR, lineNo VARCHAR, direction INTEGER,
  startStopName VARCHAR, endStopName VARCHAR, firstTime VARCHAR, lastTime VARCHAR, intervalTime VARCHAR);
INSERT INTO busLine0575 VALUES ('up-1路', '1路', '1', 0, '绍兴北站', '东湖', '06:00', '21:30', '8');
INSERT INTO busLine0575 VALUES ('down-1路', '1路', '1', 1, '东湖', '绍兴北站', '06:00', '21:30', '8');
INSERT INTO busLine0575 VALUES ('up-8路', '8路', '8', 0, '绍兴火车站', '越城区政府', '06:30', '20:30', '12');
INSERT INTO busLine0575 VALUES ('down-8路', '8路', '8', 1, '越城区政府', '绍兴火车站', '06:30', '20:30', '12');
INSERT INTO busLine0575 VALUES ('up-22路', '22路', '22', 0, '镜湖新区', '东湖', '06:15', '21:00', '15');
INSERT INTO busLine0575 VALUES ('down-22路', '22路', '22', 1, '东湖', '镜湖新区', '06:15', '21:00', '15');
