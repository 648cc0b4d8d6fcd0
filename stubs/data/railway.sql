-- The one data set of the app's bundled database (trains_and_stations2.db, built from this file into
-- target/assets by pom.xml) and of the local replacement server (stubs/localserver), which reads that
-- same file. trains, station and schedule have exactly the columns the two toolappszone_DataAdapters
-- query; the other tables are the server's. Times are local "HH:MM"; a stop's day is 1 on the day the
-- train starts. Add tables for new endpoints at the end.
PRAGMA user_version = 138;

-- tid: key of schedule rows; day: running days, one Y/N per weekday, Monday first; class: classes
-- offered; istnid/istno: codes of the station the train starts from and ends at.
CREATE TABLE trains (tid INTEGER PRIMARY KEY, tno TEXT NOT NULL, tname TEXT NOT NULL, ttype TEXT,
  day TEXT NOT NULL, class TEXT, istnid TEXT, istno TEXT);
CREATE TABLE station (scode TEXT PRIMARY KEY, sname TEXT NOT NULL, lat TEXT, lng TEXT);
-- One row per stop, in running order. arrive is NULL where the train starts, depart NULL where it ends;
-- distance in km from the start.
CREATE TABLE schedule (tid INTEGER NOT NULL, scode TEXT NOT NULL, arrive TEXT, depart TEXT,
  day INTEGER NOT NULL, distance INTEGER NOT NULL);

INSERT INTO station VALUES
 ('MMCT', 'MUMBAI CENTRAL', '18.9690', '72.8205'),
 ('BVI', 'BORIVALI', '19.2290', '72.8570'),
 ('ST', 'SURAT', '21.2050', '72.8410'),
 ('BRC', 'VADODARA JN', '22.3110', '73.1810'),
 ('ADI', 'AHMEDABAD JN', '23.0260', '72.6010'),
 ('RTM', 'RATLAM JN', '23.3420', '75.0430'),
 ('KOTA', 'KOTA JN', '25.2230', '75.8830'),
 ('NDLS', 'NEW DELHI', '28.6430', '77.2190'),
 ('MTJ', 'MATHURA JN', '27.4800', '77.6770'),
 ('AGC', 'AGRA CANTT', '27.1580', '77.9890'),
 ('GWL', 'GWALIOR JN', '26.2160', '78.1820'),
 ('VGLJ', 'VIRANGANA LAKSHMIBAI JHANSI JN', '25.4470', '78.5650'),
 ('BPL', 'BHOPAL JN', '23.2660', '77.4130'),
 ('NGP', 'NAGPUR JN', '21.1520', '79.0880'),
 ('BZA', 'VIJAYAWADA JN', '16.5180', '80.6190'),
 ('MAS', 'MGR CHENNAI CENTRAL', '13.0830', '80.2750'),
 ('HWH', 'HOWRAH JN', '22.5830', '88.3420'),
 ('DHN', 'DHANBAD JN', '23.7920', '86.4300'),
 ('GAYA', 'GAYA JN', '24.8040', '84.9990'),
 ('DDU', 'PT DEEN DAYAL UPADHYAYA JN', '25.2790', '83.1190'),
 ('PRYJ', 'PRAYAGRAJ JN', '25.4460', '81.8290'),
 ('CNB', 'KANPUR CENTRAL', '26.4540', '80.3510'),
 ('KGP', 'KHARAGPUR JN', '22.3400', '87.3250'),
 ('BBS', 'BHUBANESWAR', '20.2660', '85.8430'),
 ('VSKP', 'VISAKHAPATNAM', '17.7220', '83.2900');

INSERT INTO trains VALUES
 (1, '12951', 'MMCT NDLS RAJDHANI', 'RAJ', 'YYYYYYY', '1A 2A 3A', 'MMCT', 'NDLS'),
 (2, '12952', 'NDLS MMCT RAJDHANI', 'RAJ', 'YYYYYYY', '1A 2A 3A', 'NDLS', 'MMCT'),
 (3, '12009', 'MMCT ADI SHATABDI', 'SHT', 'YYYYYYN', 'EC CC', 'MMCT', 'ADI'),
 (4, '12301', 'HOWRAH RAJDHANI', 'RAJ', 'YYYYNYY', '1A 2A 3A', 'HWH', 'NDLS'),
 (5, '12002', 'BHOPAL SHATABDI', 'SHT', 'YYYYYYY', 'EC CC', 'NDLS', 'BPL'),
 (6, '12622', 'TAMIL NADU EXP', 'SF', 'YYYYYYY', '1A 2A 3A SL', 'NDLS', 'MAS'),
 (7, '12839', 'CHENNAI MAIL', 'MAIL', 'YYYYYYY', '2A 3A SL', 'HWH', 'MAS');

INSERT INTO schedule VALUES
 (1, 'MMCT', NULL, '17:00', 1, 0),
 (1, 'BVI', '17:22', '17:24', 1, 30),
 (1, 'ST', '19:43', '19:48', 1, 263),
 (1, 'BRC', '21:06', '21:16', 1, 392),
 (1, 'RTM', '00:25', '00:28', 2, 653),
 (1, 'KOTA', '03:15', '03:25', 2, 918),
 (1, 'NDLS', '08:32', NULL, 2, 1384),
 (2, 'NDLS', NULL, '16:55', 1, 0),
 (2, 'KOTA', '21:35', '21:45', 1, 465),
 (2, 'RTM', '00:40', '00:43', 2, 731),
 (2, 'BRC', '03:53', '04:03', 2, 992),
 (2, 'ST', '05:32', '05:37', 2, 1121),
 (2, 'BVI', '07:45', '07:47', 2, 1354),
 (2, 'MMCT', '08:35', NULL, 2, 1384),
 (3, 'MMCT', NULL, '06:20', 1, 0),
 (3, 'BVI', '06:42', '06:44', 1, 30),
 (3, 'ST', '09:07', '09:12', 1, 263),
 (3, 'BRC', '10:45', '10:50', 1, 392),
 (3, 'ADI', '12:45', NULL, 1, 491),
 (4, 'HWH', NULL, '16:50', 1, 0),
 (4, 'DHN', '19:35', '19:40', 1, 259),
 (4, 'GAYA', '21:55', '21:58', 1, 458),
 (4, 'DDU', '00:50', '01:00', 2, 661),
 (4, 'PRYJ', '02:40', '02:42', 2, 814),
 (4, 'CNB', '04:50', '04:55', 2, 1007),
 (4, 'NDLS', '10:00', NULL, 2, 1447),
 (5, 'NDLS', NULL, '06:00', 1, 0),
 (5, 'MTJ', '07:19', '07:20', 1, 141),
 (5, 'AGC', '07:50', '07:55', 1, 195),
 (5, 'GWL', '09:23', '09:28', 1, 313),
 (5, 'VGLJ', '10:45', '10:53', 1, 411),
 (5, 'BPL', '14:07', NULL, 1, 702),
 (6, 'NDLS', NULL, '22:30', 1, 0),
 (6, 'AGC', '01:28', '01:30', 2, 195),
 (6, 'GWL', '03:04', '03:07', 2, 313),
 (6, 'VGLJ', '04:23', '04:30', 2, 411),
 (6, 'BPL', '08:10', '08:20', 2, 702),
 (6, 'NGP', '14:00', '14:10', 2, 1092),
 (6, 'BZA', '02:45', '03:00', 3, 1757),
 (6, 'MAS', '07:10', NULL, 3, 2182),
 (7, 'HWH', NULL, '23:55', 1, 0),
 (7, 'KGP', '01:35', '01:40', 2, 116),
 (7, 'BBS', '06:20', '06:25', 2, 437),
 (7, 'VSKP', '13:15', '13:40', 2, 879),
 (7, 'BZA', '20:45', '21:05', 2, 1230),
 (7, 'MAS', '04:00', NULL, 3, 1661);

-- PNR bookings. The journey starts doj_offset days from the server's today (the train's day 1), so
-- the bookings stay current; the passenger boards at board_scode.
CREATE TABLE booking (pnr TEXT PRIMARY KEY, tno TEXT NOT NULL, doj_offset INTEGER NOT NULL,
  class TEXT NOT NULL, from_scode TEXT NOT NULL, board_scode TEXT NOT NULL, upto_scode TEXT NOT NULL);
CREATE TABLE passenger (pnr TEXT NOT NULL, seq INTEGER NOT NULL, booking_status TEXT NOT NULL,
  current_status TEXT NOT NULL, berth TEXT NOT NULL);

INSERT INTO booking VALUES
 ('2456789013', '12951', 0, '3A', 'MMCT', 'MMCT', 'NDLS'),
 ('4123456780', '12301', 1, '2A', 'HWH', 'HWH', 'NDLS'),
 ('8654321097', '12622', 3, 'SL', 'NDLS', 'BPL', 'MAS'),
 ('6512340987', '12009', -1, 'CC', 'MMCT', 'BVI', 'ADI');

INSERT INTO passenger VALUES
 ('2456789013', 1, 'CNF/B2/33/LB', 'CNF', 'B2 33'),
 ('2456789013', 2, 'CNF/B2/36/LB', 'CNF', 'B2 36'),
 ('4123456780', 1, 'WL 12', 'RAC 3', '-'),
 ('8654321097', 1, 'WL 45', 'WL 20', '-'),
 ('8654321097', 2, 'WL 46', 'WL 21', '-'),
 ('6512340987', 1, 'CNF/C3/45/WS', 'CNF', 'C3 45');
