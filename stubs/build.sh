#!/bin/sh
# Builds the native stand-ins into stubs/lib (needs gcc, libz3-dev, libcryptominisat5-dev):
#   libz3.so          the legacy z3 calls (z3legacy.c) over Debian's libz3.so.4
#   libmelbelio.so    melbelio on libz3 (melbelio.c)
#   libsyrorex.so, libcryptominisat_fmlab.so   the SAT libraries on libcryptominisat5 (satsolver.c)
set -e
cd "$(dirname "$0")"
mkdir -p lib
CC="gcc -O2 -shared -fPIC"
$CC -o lib/libz3.so z3legacy.c -l:libz3.so.4 -ldl -lpthread
$CC -o lib/libmelbelio.so melbelio.c -l:libz3.so.4
$CC -o lib/libsyrorex.so satsolver.c -lcryptominisat5
cp lib/libsyrorex.so lib/libcryptominisat_fmlab.so
