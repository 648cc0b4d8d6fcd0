-- Platform enquiry, coach locator and live station board (branch p4a): what the schedule lacks.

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
