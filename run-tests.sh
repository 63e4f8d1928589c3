#!/usr/bin/env bash
# Builds the three modules and runs every test on the local PostgreSQL and MariaDB,
# starting them (and installing MariaDB) where needed. Run as root or with sudo rights.
set -euo pipefail
cd "$(dirname "$0")"
SUDO=""; PG="runuser -u postgres -- psql"
[ "$(id -u)" -eq 0 ] || { SUDO=sudo; PG="sudo -u postgres psql"; }

# PostgreSQL 15: cluster, role jfc/jfc, database jfctest
$SUDO pg_ctlcluster 15 main start 2>/dev/null || true
for i in $(seq 30); do $PG -qtAc "select 1" >/dev/null 2>&1 && break; sleep 1; done
$PG -qtAc "select 1 from pg_roles where rolname='jfc'" | grep -q 1 \
  || $PG -qc "create role jfc login password 'jfc'"
# una prova che fallisce lasciando una transazione aperta non blocca le seguenti: attesa dei lock al piu' 30 s
$PG -qc "alter role jfc set lock_timeout = '30s'"
$PG -qtAc "select 1 from pg_database where datname='jfctest'" | grep -q 1 \
  || $PG -qc "create database jfctest owner jfc"

# MariaDB: user jfc/jfc, database jfctest
if ! command -v mariadbd >/dev/null 2>&1; then
  $SUDO apt-get update -q && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server
fi
$SUDO service mariadb start >/dev/null 2>&1 || $SUDO service mariadb restart
for i in $(seq 30); do $SUDO mariadb -e "select 1" >/dev/null 2>&1 && break; sleep 1; done
$SUDO mariadb -e "create database if not exists jfctest; create user if not exists 'jfc'@'localhost' identified by 'jfc'; \
  create user if not exists 'jfc'@'127.0.0.1' identified by 'jfc'; \
  grant all on jfctest.* to 'jfc'@'localhost'; grant all on jfctest.* to 'jfc'@'127.0.0.1'; flush privileges;"

mvn -B verify "$@"
