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

-- Platform enquiry, coach locator and live station board: what the schedule lacks.

-- The platform a train uses at each of its stops (schedule rows by tid and scode).
CREATE TABLE stop_platform (tid INTEGER NOT NULL, scode TEXT NOT NULL, platform TEXT NOT NULL,
  PRIMARY KEY (tid, scode));
INSERT INTO stop_platform VALUES
 (1, 'MMCT', '3'), (1, 'BVI', '6'), (1, 'ST', '2'), (1, 'BRC', '1'), (1, 'RTM', '4'), (1, 'KOTA', '1'), (1, 'NDLS', '16'),
 (2, 'NDLS', '3'), (2, 'KOTA', '2'), (2, 'RTM', '5'), (2, 'BRC', '4'), (2, 'ST', '1'), (2, 'BVI', '5'), (2, 'MMCT', '4'),
 (3, 'MMCT', '2'), (3, 'BVI', '3'), (3, 'ST', '3'), (3, 'BRC', '2'), (3, 'ADI', '7'),
 (4, 'HWH', '9'), (4, 'DHN', '2'), (4, 'GAYA', '1'), (4, 'DDU', '4'), (4, 'PRYJ', '6'), (4, 'CNB', '1'), (4, 'NDLS', '14'),
 (5, 'NDLS', '1'), (5, 'MTJ', '2'), (5, 'AGC', '1'), (5, 'GWL', '1'), (5, 'VGLJ', '3'), (5, 'BPL', '6'),
 (6, 'NDLS', '8'), (6, 'AGC', '2'), (6, 'GWL', '3'), (6, 'VGLJ', '2'), (6, 'BPL', '1'), (6, 'NGP', '8'), (6, 'BZA', '6'), (6, 'MAS', '11'),
 (7, 'HWH', '12'), (7, 'KGP', '5'), (7, 'BBS', '2'), (7, 'VSKP', '1'), (7, 'BZA', '5'), (7, 'MAS', '9');

-- Each train's coaches from the front, as the coach codes the app labels (L engine, SLR guard and
-- luggage, GS general, H first AC, A AC two tier, AB composite, B AC three tier, S sleeper, C chair
-- car, E executive).
CREATE TABLE coach_position (tno TEXT PRIMARY KEY, coaches TEXT NOT NULL);
INSERT INTO coach_position VALUES
 ('12951', 'L SLR H1 A1 A2 A3 B1 B2 B3 B4 B5 B6 SLR'),
 ('12952', 'L SLR B6 B5 B4 B3 B2 B1 A3 A2 A1 H1 SLR'),
 ('12009', 'L SLR E1 C1 C2 C3 C4 C5 C6 SLR'),
 ('12301', 'L SLR H1 A1 A2 B1 B2 B3 B4 B5 B6 SLR'),
 ('12002', 'L SLR E1 E2 C1 C2 C3 C4 C5 C6 C7 SLR'),
 ('12622', 'L SLR GS H1 A1 A2 B1 B2 B3 B4 S1 S2 S3 S4 S5 GS SLR'),
 ('12839', 'L SLR GS GS AB1 A1 B1 B2 B3 S1 S2 S3 S4 S5 S6 GS SLR');

-- Minutes a train runs late at its stops once a run has left its source.
CREATE TABLE late_running (tno TEXT PRIMARY KEY, minutes INTEGER NOT NULL);
INSERT INTO late_running VALUES
 ('12951', 0), ('12952', 10), ('12009', 5), ('12301', 25), ('12002', 0), ('12622', 45), ('12839', 70);

-- Trains between stations: whether a train has a pantry car ("1") or not ("0"), as the
-- trains-between-stations endpoint (stubs/localserver/TrainsBetweenEndpoint) reports it.
CREATE TABLE train_pantry (tno TEXT PRIMARY KEY, pantry TEXT NOT NULL);

INSERT INTO train_pantry VALUES
 ('12951', '1'), ('12952', '1'), ('12009', '0'), ('12301', '1'), ('12002', '0'), ('12622', '1'), ('12839', '1');

-- Fare rates of the local server's fare endpoint (stubs/localserver/FareEndpoint): a fare is computed
-- from the distance between the two stops (schedule.distance), the class and the quota.
-- per_km: base fare per km, charged for at least min_km; reservation and superfast: flat charges;
-- gst_pct: service tax on the whole fare.
CREATE TABLE fare_class (class TEXT PRIMARY KEY, per_km REAL NOT NULL, min_km INTEGER NOT NULL,
  reservation INTEGER NOT NULL, superfast INTEGER NOT NULL, gst_pct REAL NOT NULL);
-- tatkal_pct of the base fare, kept between tatkal_min and tatkal_max; concession_pct off the base fare.
CREATE TABLE fare_quota (quota TEXT PRIMARY KEY, tatkal_pct REAL NOT NULL, tatkal_min INTEGER NOT NULL,
  tatkal_max INTEGER NOT NULL, concession_pct REAL NOT NULL);
-- per train type (trains.ttype): whether the superfast charge applies, and a flat catering charge.
CREATE TABLE fare_train_type (ttype TEXT PRIMARY KEY, superfast INTEGER NOT NULL, catering INTEGER NOT NULL);

INSERT INTO fare_class VALUES
 ('1A', 3.60, 300, 60, 75, 5),
 ('2A', 2.10, 300, 50, 45, 5),
 ('3A', 1.50, 300, 40, 45, 5),
 ('3E', 1.40, 300, 40, 45, 5),
 ('EC', 2.70, 150, 60, 75, 5),
 ('CC', 1.25, 150, 40, 45, 5),
 ('FC', 1.20, 100, 50, 45, 0),
 ('SL', 0.55, 200, 20, 30, 0),
 ('2S', 0.33, 100, 15, 15, 0);

INSERT INTO fare_quota VALUES
 ('GN', 0, 0, 0, 0),
 ('TQ', 30, 100, 500, 0),
 ('PT', 50, 150, 800, 0),
 ('LD', 0, 0, 0, 0),
 ('SS', 0, 0, 0, 40),
 ('HP', 0, 0, 0, 50),
 ('DF', 0, 0, 0, 0),
 ('FT', 0, 0, 0, 0);

INSERT INTO fare_train_type VALUES
 ('RAJ', 1, 250),
 ('SHT', 1, 150),
 ('SF', 1, 0),
 ('MAIL', 0, 0);

-- Seat availability: the berths each train offers per class and quota on one run, and the
-- berths already booked on the run that starts doj_offset days from the server's today (no row: none
-- booked). A run with more bookings than berths has the rest on the waiting list.
CREATE TABLE seat_quota (tno TEXT NOT NULL, class TEXT NOT NULL, quota TEXT NOT NULL, berths INTEGER NOT NULL);
CREATE TABLE seat_booking (tno TEXT NOT NULL, class TEXT NOT NULL, quota TEXT NOT NULL, doj_offset INTEGER NOT NULL,
  booked INTEGER NOT NULL);

INSERT INTO seat_quota VALUES
 ('12951', '1A', 'GN', 18), ('12951', '2A', 'GN', 40), ('12951', '3A', 'GN', 120), ('12951', '3A', 'TQ', 30),
 ('12951', '3A', 'LD', 6), ('12951', '2A', 'TQ', 10), ('12951', '3A', 'SS', 12),
 ('12952', '1A', 'GN', 18), ('12952', '2A', 'GN', 40), ('12952', '3A', 'GN', 120), ('12952', '3A', 'TQ', 30),
 ('12009', 'CC', 'GN', 300), ('12009', 'EC', 'GN', 50), ('12009', 'CC', 'TQ', 60),
 ('12301', '1A', 'GN', 20), ('12301', '2A', 'GN', 45), ('12301', '3A', 'GN', 130), ('12301', '3A', 'TQ', 32),
 ('12002', 'CC', 'GN', 400), ('12002', 'EC', 'GN', 60),
 ('12622', '1A', 'GN', 18), ('12622', '2A', 'GN', 40), ('12622', '3A', 'GN', 110), ('12622', 'SL', 'GN', 400),
 ('12622', 'SL', 'TQ', 90),
 ('12839', '2A', 'GN', 36), ('12839', '3A', 'GN', 100), ('12839', 'SL', 'GN', 420);

INSERT INTO seat_booking VALUES
 ('12951', '3A', 'GN', 1, 126), ('12951', '3A', 'GN', 2, 120), ('12951', '3A', 'GN', 3, 101),
 ('12951', '3A', 'GN', 4, 88), ('12951', '3A', 'GN', 6, 131), ('12951', '3A', 'GN', 9, 119),
 ('12951', '2A', 'GN', 3, 44), ('12951', '3A', 'TQ', 1, 30), ('12951', '1A', 'GN', 3, 12),
 ('12009', 'CC', 'GN', 2, 280), ('12301', '3A', 'GN', 2, 133), ('12622', 'SL', 'GN', 3, 410);

-- Trains cancelled (EC), partially cancelled between two stops (EPC), rescheduled (ER) and diverted (ED);
-- the day is today plus day_offset, so the lists stay current.
CREATE TABLE exception_train (kind TEXT, tno TEXT, day_offset INTEGER, from_scode TEXT, to_scode TEXT, new_time TEXT);
INSERT INTO exception_train VALUES ('EC', '12009', 0, NULL, NULL, NULL);
INSERT INTO exception_train VALUES ('EC', '12839', 0, NULL, NULL, NULL);
INSERT INTO exception_train VALUES ('EC', '12002', 1, NULL, NULL, NULL);
INSERT INTO exception_train VALUES ('EPC', '12622', 0, 'NGP', 'MAS', NULL);
INSERT INTO exception_train VALUES ('EPC', '12301', 1, 'HWH', 'GAYA', NULL);
INSERT INTO exception_train VALUES ('ER', '12951', 0, NULL, NULL, '19:45');
INSERT INTO exception_train VALUES ('ER', '12952', 1, NULL, NULL, '18:30');
INSERT INTO exception_train VALUES ('ED', '12301', 0, 'DDU', 'CNB', NULL);
INSERT INTO exception_train VALUES ('ED', '12622', 1, 'GWL', 'BPL', NULL);
