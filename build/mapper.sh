#!/usr/bin/env bash
# The hand-kept data-binding mapper names every bound layout of the app, and the screens come into the build one by
# one. Until all are in, compile the copy in target/src-build without the rows of the binding classes and layouts that
# are not in the build yet; once every one is in, this changes nothing.
set -euo pipefail
cd "$(dirname "$0")/.."
m=target/src-build/master/app/screentime/DataBinderMapperImpl.java
[ -f $m ] || exit 0
for cls in $(sed -n 's/^import master\.app\.screentime\.databinding\.\([A-Za-z0-9]*\);/\1/p' $m); do
  [ -f target/src-build/master/app/screentime/databinding/$cls.java ] ||
    sed -i -E "/^import master\.app\.screentime\.databinding\.$cls;|new $cls\(/d" $m
done
for name in $(grep -o 'R\.layout\.[a-z_0-9]*' $m | sort -u | sed 's/R\.layout\.//'); do
  [ -f src/main/res/layout/$name.xml ] || sed -i -E "/put\(.*R\.layout\.$name[,)]/d" $m
done
