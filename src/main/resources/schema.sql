CREATE TABLE IF NOT EXISTS receipts (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, receipt MEDIUMTEXT, save_time DATETIME);
CREATE TABLE IF NOT EXISTS logs (transaction_id VARCHAR(100) PRIMARY KEY, product_id VARCHAR(255), purchase_date VARCHAR(100), quantity VARCHAR(20), status INT, receipt_id INT, price INT, user_id INT, original_receipt MEDIUMTEXT, log_time DATETIME);
