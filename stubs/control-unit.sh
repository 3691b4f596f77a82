#!/bin/bash
# Stand-in for the control unit device (the real one sends its text lines over USB serial).
# Usage: stubs/control-unit.sh LINES_FILE   (for example stubs/sample-lines.txt: protocol
# lines that show modes 0, 2, 16 and 11, the raw signal viewer)
# With socat it makes a pseudo-terminal, links it as /dev/ttyUSB9 (so PortName=ttyUSB9 finds
# it; linking in /dev needs root) and writes the file's lines to it, one every 100 ms, over
# and over until stopped with Ctrl-C.
if [ "$1" = --feed ]; then   # socat runs this copy with its output on the terminal
  while true; do
    while IFS= read -r l; do printf '%s\n' "$l" 2>/dev/null || exit; sleep 0.1; done < "$CU_LINES"
  done
fi
[ -r "$1" ] || { echo "usage: $0 LINES_FILE" >&2; exit 1; }
command -v socat >/dev/null || { echo "$0: socat is not installed" >&2; exit 1; }
export CU_LINES="$(realpath "$1")" CU_SELF="$(realpath "$0")"
trap 'kill $pid 2>/dev/null; exit 0' INT TERM
# should socat end, start it again: the program reopens the port by itself
while true; do
  socat pty,raw,echo=0,link=/dev/ttyUSB9 SYSTEM:'exec "$CU_SELF" --feed' &
  pid=$!
  wait $pid
  sleep 0.5
done
