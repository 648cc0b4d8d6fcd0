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
