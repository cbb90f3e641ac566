-- ruiru_database schema. DBFunctions imports this file from the working folder on the first
-- connection and renames it db1.sql; every statement can run again on an existing database.
-- Rules of its loader: whole-line comments only, each statement ends with ';' at a line end.

-- Church master list. The column order matters: ChurchRepository inserts without a column list.
CREATE TABLE IF NOT EXISTS churches (
    Church VARCHAR(100) NOT NULL,
    ChurchId VARCHAR(10) NOT NULL PRIMARY KEY,
    Elder VARCHAR(100),
    Zone VARCHAR(50),
    WeakTeller VARCHAR(100),
    ChurchTeller VARCHAR(100),
    Ch_Tel_Id VARCHAR(10),
    GospelTeller VARCHAR(100),
    StartYear VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS church_brothers (
    FullName VARCHAR(150) NOT NULL,
    IDNo VARCHAR(20) NOT NULL PRIMARY KEY,
    Courtesy VARCHAR(20),
    Church VARCHAR(100),
    Zone VARCHAR(50),
    Phone VARCHAR(30),
    JoinDate DATE,
    Teller VARCHAR(100),
    Notes VARCHAR(255) DEFAULT ''
);

-- Members of Ruiru Central, in the same layout as church_brothers.
CREATE TABLE IF NOT EXISTS ruiru_brothers (
    FullName VARCHAR(150) NOT NULL,
    IDNo VARCHAR(20) NOT NULL PRIMARY KEY,
    Courtesy VARCHAR(20),
    Church VARCHAR(100),
    Zone VARCHAR(50),
    Phone VARCHAR(30),
    JoinDate DATE,
    Teller VARCHAR(100),
    Notes VARCHAR(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS children_names (
    ChildName VARCHAR(150),
    ChildId INT NOT NULL PRIMARY KEY,
    DOB DATE,
    FatherName VARCHAR(150),
    MotherName VARCHAR(150),
    Notes VARCHAR(255)
);

-- Ruiru fees: school fees paid for the children.
CREATE TABLE IF NOT EXISTS garsanor (
    EntryDate DATE NOT NULL,
    EntryNo INT NOT NULL PRIMARY KEY,
    ChildName VARCHAR(150),
    School VARCHAR(150),
    Grade VARCHAR(50),
    Fees DOUBLE NOT NULL DEFAULT 0,
    Notes VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fees_structure (
    Grade VARCHAR(50) NOT NULL PRIMARY KEY,
    YearFee DECIMAL(12,2) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS envelops_receipts (
    ReceiptNo VARCHAR(20) NOT NULL PRIMARY KEY,
    Date DATE NOT NULL,
    FullName VARCHAR(150),
    IDNo VARCHAR(20),
    Church VARCHAR(100),
    Account VARCHAR(100),
    Teller VARCHAR(100),
    PaidVia VARCHAR(50),
    Amount DECIMAL(12,2) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS envelops_expenses (
    Date DATE NOT NULL,
    VoucherNo INT NOT NULL PRIMARY KEY,
    Payee VARCHAR(150),
    IDNo INT DEFAULT 0,
    Church VARCHAR(100),
    Description VARCHAR(255),
    Account VARCHAR(100),
    Teller VARCHAR(100),
    PaidVia VARCHAR(50),
    PaymentNo VARCHAR(50),
    Amount DECIMAL(12,2) NOT NULL DEFAULT 0
);

-- Safes receipts.
CREATE TABLE IF NOT EXISTS mideto (
    ReceiptNo INT NOT NULL PRIMARY KEY,
    Date DATE NOT NULL,
    FullName VARCHAR(150),
    IDNo VARCHAR(20),
    Courtesy VARCHAR(20),
    Church VARCHAR(100),
    Account VARCHAR(100),
    Amount DECIMAL(12,2) NOT NULL DEFAULT 0
);

-- Safes expenses.
CREATE TABLE IF NOT EXISTS norvevo (
    Date DATE NOT NULL,
    VoucherNo INT NOT NULL PRIMARY KEY,
    Payee VARCHAR(150),
    IDNo INT DEFAULT 0,
    Church VARCHAR(100),
    Description VARCHAR(255),
    Account VARCHAR(100),
    Teller VARCHAR(100),
    PaidVia VARCHAR(50),
    PaymentNo VARCHAR(50),
    Amount DECIMAL(12,2) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS paidvia (
    PaidVia VARCHAR(50) NOT NULL PRIMARY KEY
);

INSERT IGNORE INTO paidvia (PaidVia) VALUES ('Mpesa'), ('Cash'), ('Bank'), ('Cheque');

-- Monthly summaries: one row per group and year, Jan to Dcm (Dec is a reserved word).
CREATE OR REPLACE VIEW envelops_rct_smry AS SELECT
    FullName, Account, YEAR(Date) AS Year,
    SUM(IF(MONTH(Date) = 1, Amount, 0)) AS Jan,
    SUM(IF(MONTH(Date) = 2, Amount, 0)) AS Feb,
    SUM(IF(MONTH(Date) = 3, Amount, 0)) AS Mar,
    SUM(IF(MONTH(Date) = 4, Amount, 0)) AS Apr,
    SUM(IF(MONTH(Date) = 5, Amount, 0)) AS May,
    SUM(IF(MONTH(Date) = 6, Amount, 0)) AS Jun,
    SUM(IF(MONTH(Date) = 7, Amount, 0)) AS Jul,
    SUM(IF(MONTH(Date) = 8, Amount, 0)) AS Aug,
    SUM(IF(MONTH(Date) = 9, Amount, 0)) AS Sep,
    SUM(IF(MONTH(Date) = 10, Amount, 0)) AS Oct,
    SUM(IF(MONTH(Date) = 11, Amount, 0)) AS Nov,
    SUM(IF(MONTH(Date) = 12, Amount, 0)) AS Dcm,
    SUM(Amount) AS Total
FROM envelops_receipts GROUP BY FullName, Account, YEAR(Date);

CREATE OR REPLACE VIEW envelops_exp_smry AS SELECT
    Payee, Account, Description, YEAR(Date) AS Year, MIN(Date) AS Date,
    SUM(IF(MONTH(Date) = 1, Amount, 0)) AS Jan,
    SUM(IF(MONTH(Date) = 2, Amount, 0)) AS Feb,
    SUM(IF(MONTH(Date) = 3, Amount, 0)) AS Mar,
    SUM(IF(MONTH(Date) = 4, Amount, 0)) AS Apr,
    SUM(IF(MONTH(Date) = 5, Amount, 0)) AS May,
    SUM(IF(MONTH(Date) = 6, Amount, 0)) AS Jun,
    SUM(IF(MONTH(Date) = 7, Amount, 0)) AS Jul,
    SUM(IF(MONTH(Date) = 8, Amount, 0)) AS Aug,
    SUM(IF(MONTH(Date) = 9, Amount, 0)) AS Sep,
    SUM(IF(MONTH(Date) = 10, Amount, 0)) AS Oct,
    SUM(IF(MONTH(Date) = 11, Amount, 0)) AS Nov,
    SUM(IF(MONTH(Date) = 12, Amount, 0)) AS Dcm,
    SUM(Amount) AS Total
FROM envelops_expenses GROUP BY Payee, Account, Description, YEAR(Date);

CREATE OR REPLACE VIEW safes_exp_smry AS SELECT
    Payee, Account, YEAR(Date) AS Year, MIN(Date) AS Date,
    SUM(IF(MONTH(Date) = 1, Amount, 0)) AS Jan,
    SUM(IF(MONTH(Date) = 2, Amount, 0)) AS Feb,
    SUM(IF(MONTH(Date) = 3, Amount, 0)) AS Mar,
    SUM(IF(MONTH(Date) = 4, Amount, 0)) AS Apr,
    SUM(IF(MONTH(Date) = 5, Amount, 0)) AS May,
    SUM(IF(MONTH(Date) = 6, Amount, 0)) AS Jun,
    SUM(IF(MONTH(Date) = 7, Amount, 0)) AS Jul,
    SUM(IF(MONTH(Date) = 8, Amount, 0)) AS Aug,
    SUM(IF(MONTH(Date) = 9, Amount, 0)) AS Sep,
    SUM(IF(MONTH(Date) = 10, Amount, 0)) AS Oct,
    SUM(IF(MONTH(Date) = 11, Amount, 0)) AS Nov,
    SUM(IF(MONTH(Date) = 12, Amount, 0)) AS Dcm,
    SUM(Amount) AS Total
FROM norvevo GROUP BY Payee, Account, YEAR(Date);

CREATE OR REPLACE VIEW safes_rct_churchsmry AS SELECT
    Church, YEAR(Date) AS Year,
    SUM(IF(MONTH(Date) = 1, Amount, 0)) AS Jan,
    SUM(IF(MONTH(Date) = 2, Amount, 0)) AS Feb,
    SUM(IF(MONTH(Date) = 3, Amount, 0)) AS Mar,
    SUM(IF(MONTH(Date) = 4, Amount, 0)) AS Apr,
    SUM(IF(MONTH(Date) = 5, Amount, 0)) AS May,
    SUM(IF(MONTH(Date) = 6, Amount, 0)) AS Jun,
    SUM(IF(MONTH(Date) = 7, Amount, 0)) AS Jul,
    SUM(IF(MONTH(Date) = 8, Amount, 0)) AS Aug,
    SUM(IF(MONTH(Date) = 9, Amount, 0)) AS Sep,
    SUM(IF(MONTH(Date) = 10, Amount, 0)) AS Oct,
    SUM(IF(MONTH(Date) = 11, Amount, 0)) AS Nov,
    SUM(IF(MONTH(Date) = 12, Amount, 0)) AS Dcm,
    SUM(Amount) AS Total
FROM mideto GROUP BY Church, YEAR(Date);

CREATE OR REPLACE VIEW safes_rct_namessmry AS SELECT
    FullName, Church, YEAR(Date) AS Year,
    SUM(IF(MONTH(Date) = 1, Amount, 0)) AS Jan,
    SUM(IF(MONTH(Date) = 2, Amount, 0)) AS Feb,
    SUM(IF(MONTH(Date) = 3, Amount, 0)) AS Mar,
    SUM(IF(MONTH(Date) = 4, Amount, 0)) AS Apr,
    SUM(IF(MONTH(Date) = 5, Amount, 0)) AS May,
    SUM(IF(MONTH(Date) = 6, Amount, 0)) AS Jun,
    SUM(IF(MONTH(Date) = 7, Amount, 0)) AS Jul,
    SUM(IF(MONTH(Date) = 8, Amount, 0)) AS Aug,
    SUM(IF(MONTH(Date) = 9, Amount, 0)) AS Sep,
    SUM(IF(MONTH(Date) = 10, Amount, 0)) AS Oct,
    SUM(IF(MONTH(Date) = 11, Amount, 0)) AS Nov,
    SUM(IF(MONTH(Date) = 12, Amount, 0)) AS Dcm,
    SUM(Amount) AS Total
FROM mideto GROUP BY FullName, Church, YEAR(Date);

-- Ruiru church's receipts, titled by fund: SMS, Envelop or Offering (the Free Will account).
CREATE OR REPLACE VIEW ruiru_receipts AS SELECT
    ReceiptNo, Date, FullName, IDNo, Church, Account, Teller, PaidVia, Amount,
    CASE WHEN Account LIKE '%Sms%' THEN 'SMS' WHEN Account = 'Free Will' THEN 'Offering' ELSE 'Envelop' END AS Title
FROM envelops_receipts WHERE Church IN ('Ruiru', 'Ruiru Central');

CREATE OR REPLACE VIEW ruiru_names AS SELECT DISTINCT FullName FROM ruiru_receipts;

CREATE OR REPLACE VIEW ruiru_rct_smry AS SELECT
    FullName, Title, YEAR(Date) AS Year,
    ROUND(SUM(IF(MONTH(Date) = 1, Amount, 0))) AS Jan,
    ROUND(SUM(IF(MONTH(Date) = 2, Amount, 0))) AS Feb,
    ROUND(SUM(IF(MONTH(Date) = 3, Amount, 0))) AS Mar,
    ROUND(SUM(IF(MONTH(Date) = 4, Amount, 0))) AS Apr,
    ROUND(SUM(IF(MONTH(Date) = 5, Amount, 0))) AS May,
    ROUND(SUM(IF(MONTH(Date) = 6, Amount, 0))) AS Jun,
    ROUND(SUM(IF(MONTH(Date) = 7, Amount, 0))) AS Jul,
    ROUND(SUM(IF(MONTH(Date) = 8, Amount, 0))) AS Aug,
    ROUND(SUM(IF(MONTH(Date) = 9, Amount, 0))) AS Sep,
    ROUND(SUM(IF(MONTH(Date) = 10, Amount, 0))) AS Oct,
    ROUND(SUM(IF(MONTH(Date) = 11, Amount, 0))) AS Nov,
    ROUND(SUM(IF(MONTH(Date) = 12, Amount, 0))) AS Dcm,
    ROUND(SUM(Amount)) AS total
FROM ruiru_receipts GROUP BY FullName, Title, YEAR(Date);

CREATE OR REPLACE VIEW envelop_summary AS SELECT * FROM ruiru_rct_smry WHERE Title = 'Envelop';

CREATE OR REPLACE VIEW offering_summary AS SELECT * FROM ruiru_rct_smry WHERE Title = 'Offering';

CREATE OR REPLACE VIEW SMS_summary AS SELECT * FROM ruiru_rct_smry WHERE Title = 'SMS';

-- Tables of the maintenance screens (Edit_General_Operations, Edit_PreparedStatement).
CREATE TABLE IF NOT EXISTS year_fees (
    Grade VARCHAR(50),
    YearFee DECIMAL(12,2)
);

CREATE TABLE IF NOT EXISTS brothers_receipts (
    Date DATE,
    ReceiptNo INT,
    FullName VARCHAR(150),
    NameNo VARCHAR(20),
    IDNo VARCHAR(20),
    Church VARCHAR(100),
    Amount DECIMAL(12,2),
    AccountNo VARCHAR(20),
    Account VARCHAR(100),
    PaidVia VARCHAR(50),
    PmtNo VARCHAR(50),
    Teller VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS gospel_names (
    FullName VARCHAR(150),
    catNo VARCHAR(20),
    Church VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS accounts (
    FullName VARCHAR(150),
    Karimiri DECIMAL(12,2),
    Lodiani DECIMAL(12,2),
    Njengeci DECIMAL(12,2),
    Total DECIMAL(12,2)
);

CREATE TABLE IF NOT EXISTS visits_by_dkons (
    FullName VARCHAR(150),
    Karimiri DECIMAL(12,2),
    Lodiani DECIMAL(12,2),
    Njengeci DECIMAL(12,2),
    Total DECIMAL(12,2)
);

CREATE TABLE IF NOT EXISTS meetings_receipts (
    MeetingDate DATE,
    FullName VARCHAR(150),
    Amount DECIMAL(12,2)
);

CREATE TABLE IF NOT EXISTS ruiru_zone_names (
    FullName VARCHAR(150),
    IDNo VARCHAR(20),
    Church VARCHAR(100),
    Zone VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS basic_names (
    FullName VARCHAR(150),
    Side VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS Employees (
    IDNo INT,
    Name VARCHAR(150),
    MyDate DATE,
    Department VARCHAR(100),
    Phone VARCHAR(30),
    Address VARCHAR(255)
);
