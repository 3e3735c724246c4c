#!/usr/bin/env bash
# Main-source step of the Maven build (run by exec-maven-plugin in generate-sources).
#   tools/app-sources.sh <project basedir> <build dir>
# Copies src/main/java, less the first-commit files named in not-built.txt (one path a line,
# from the project root; '#' starts a comment), and the SDK stand-ins of stubs/sdk into
# <build>/app-src, the folder kotlinc and javac compile.
set -euo pipefail
base=$(cd "$1" && pwd); out=$2/app-src
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
if [ -d "$base/stubs/sdk" ]; then cp -r "$base/stubs/sdk/." "$out/"; fi
n=0
while IFS= read -r line; do
  f=${line%%#*}; f=$(echo "$f" | xargs)
  [ -z "$f" ] && continue
  case "$f" in src/main/java/*) rm -f "$out/${f#src/main/java/}"; n=$((n+1));; esac
done < "$base/not-built.txt"
echo "app-sources.sh: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) source files, $n not built"
