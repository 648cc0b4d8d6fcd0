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
