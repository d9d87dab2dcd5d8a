-- Tables of the split results and forecast plans, created by the stand-in database on first use.
create domain qty as decimal(23, 4) default 0 check (value is not null);

create table pm_splitresult (id bigint primary key, plancalcnum varchar(50), org bigint, startdate date);

create table pm_splitresult_resultentry (
  id bigint primary key, fid bigint, material bigint, mrpentryid bigint, type varchar(10), subtype varchar(10),
  day1 qty, day2 qty, day3 qty, day4 qty, day5 qty, day6 qty, day7 qty,
  day8 qty, day9 qty, day10 qty, day11 qty, day12 qty, day13 qty, day14 qty,
  day15 qty, day16 qty, day17 qty, day18 qty, day19 qty, day20 qty, day21 qty,
  day22 qty, day23 qty, day24 qty, day25 qty, day26 qty, day27 qty, day28 qty,
  week1 qty, week2 qty, week3 qty, week4 qty, week5 qty, week6 qty, week7 qty, week8 qty, week9 qty, week10 qty,
  week11 qty, week12 qty, week13 qty, week14 qty, week15 qty, week16 qty, week17 qty, week18 qty, week19 qty, week20 qty,
  week21 qty, week22 qty, week23 qty, week24 qty, week25 qty, week26 qty, week27 qty, week28 qty, week29 qty, week30 qty,
  week31 qty, week32 qty, week33 qty, week34 qty, week35 qty, week36 qty, week37 qty, week38 qty, week39 qty, week40 qty,
  week41 qty, week42 qty, week43 qty, week44 qty, week45 qty, week46 qty, week47 qty, week48 qty, week49 qty, week50 qty,
  week51 qty, week52 qty, week53 qty, week54 qty, week55 qty, week56 qty, week57 qty, week58 qty, week59 qty, week60 qty,
  week61 qty, week62 qty, week63 qty, week64 qty, week65 qty, week66 qty, week67 qty, week68 qty, week69 qty, week70 qty,
  week71 qty, week72 qty, week73 qty, week74 qty, week75 qty
);

create table pm_forecastplanscheme (id bigint primary key, number varchar(50), name varchar(100), org bigint);

create table pm_forecastplan (id bigint primary key, billno varchar(50), org bigint, planscheme bigint);

create table pm_forecastplan_billentry (id bigint primary key, fid bigint, material bigint, qty decimal(23, 4), supplyqty qty);

create table pm_forecastplansrc (id bigint primary key, fid bigint, plancalcnum varchar(50), mrpentryid bigint);
