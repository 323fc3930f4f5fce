#!/usr/bin/env bash
# Stand-in for the Obnonor platform directory, which can't be had: makes one whose
# dojoe/dojoe-integrated.zip (the place dojoebuild.properties names) holds the folder src
# with dojo, dijit, dojox and util of the Dojo Toolkit 1.17.3 from the npm registry.
# Usage: bash stubs/make-platform.sh DIRECTORY
set -euo pipefail
dir=${1:?usage: make-platform.sh DIRECTORY}
mkdir -p "$dir/dojoe"
dir=$(cd "$dir" && pwd)
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
cd "$work"
npm pack --silent dojo@1.17.3 dijit@1.17.3 dojox@1.17.3 dojo-util@1.17.3 >/dev/null
mkdir src
for name in dojo dijit dojox util; do
  mkdir "src/$name"
  tar -xzf "$( [ $name = util ] && echo dojo-util || echo $name )-1.17.3.tgz" -C "src/$name" --strip-components=1
done
rm -f "$dir/dojoe/dojoe-integrated.zip"
jar --create --no-manifest --file "$dir/dojoe/dojoe-integrated.zip" src
echo "platform directory: $dir"
